package com.vellania.friendsmodel;

import com.vellania.profile.ProfileRefreshListener;

/**
 * Answer to loadMembers: a stored list refreshes the screen, anything else only hides the loading
 * dialog.
 */
class SelectFriendStateListener implements ProfileRefreshListener {
	final VellaniaSelectFriendActivity activity;

	SelectFriendStateListener(VellaniaSelectFriendActivity a) {
		activity = a;
	}

	@Override
	public void onRefreshStart() {
		activity.SendEmptyMessage(activity.MSG_REFRESH_DONE);
	}

	@Override
	public void onRefreshSuccess() {
		activity.SendEmptyMessage(activity.MSG_HIDE_LOADING);
	}

	@Override
	public void onRefreshFailure() {
		activity.SendEmptyMessage(activity.MSG_HIDE_LOADING);
	}
}
