package com.vellania.profile;

import com.vellania.event.NotifyListener;

class NewFriendAdapterListener implements NotifyListener {
	final NewFriendView view;

	NewFriendAdapterListener(NewFriendView newFriendView) {
		view = newFriendView;
	}

	/**
	 * a() and b() both refresh the list; every other event is ignored.
	 */
	@Override
	public void a() {
		view.refreshList();
	}

	@Override
	public void b() {
		view.refreshList();
	}

	@Override
	public void a(int id) {
	}

	@Override
	public void b(int id) {
	}

	@Override
	public void a(String data) {

	}

	@Override
	public void c() {

	}

	@Override
	public void d() {

	}
}
