/*
 * Event listener bound to one NewFriendView that forwards the two friend-added events to the
 * view's refreshList. The other NotifyListener callbacks have empty bodies.
 */
package com.vellania.profile;

import com.vellania.event.NotifyListener;

class NewFriendAdapterListener implements NotifyListener {
	final NewFriendView view;

	NewFriendAdapterListener(NewFriendView newFriendView) {
		view = newFriendView;
	}

	/**
	 * onFriendAdded() and onHotFriendAdded() both refresh the list; every other event is ignored.
	 */
	@Override
	public void onFriendAdded() {
		view.refreshList();
	}

	@Override
	public void onHotFriendAdded() {
		view.refreshList();
	}

	@Override
	public void onCountChanged(int id) {
	}

	@Override
	public void onShareCountChanged(int id) {
	}

	@Override
	public void onFriendUpdated(String data) {

	}

	@Override
	public void onNotifyCleared() {

	}

	@Override
	public void onDialogRefresh() {

	}
}
