package com.vellania.friendsmodel;

import com.vellania.event.NotifyListener;
import com.vellania.util.VellaniaUtils;

/**
 * New friends reload the list; a cleared notification state sends the user to log in again. Other
 * events are ignored.
 */
class SelectFriendCallback implements NotifyListener {
	final VellaniaSelectFriendActivity activity;

	SelectFriendCallback(VellaniaSelectFriendActivity a) {
		activity = a;
	}

	@Override
	public void onCountChanged(int count) {
	}

	@Override
	public void onShareCountChanged(int count) {
	}

	@Override
	public void onFriendAdded() {
		activity.SendEmptyMessage(activity.MSG_REFRESH);
	}

	@Override
	public void onFriendUpdated(String fdid) {
	}

	@Override
	public void onHotFriendAdded() {
	}

	@Override
	public void onNotifyCleared() {
		VellaniaUtils.startReLogin(activity);
	}

	@Override
	public void onDialogRefresh() {
	}
}
