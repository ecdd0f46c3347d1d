package com.vellania.friendsmodel;

/**
 * Reloads the list whenever a stored profile changes.
 */
class SelectFriendSearchCallback implements StringCallback {
	final VellaniaSelectFriendActivity activity;

	SelectFriendSearchCallback(VellaniaSelectFriendActivity a) {
		activity = a;
	}

	@Override
	public void onResult(String result) {
		activity.SendEmptyMessage(activity.MSG_REFRESH);
	}
}
