/*
 * Handles the result of an action on one user in NewFriendView's list. onRequestStart finds the
 * first row whose name matches the stored ID, sets its level to 0 and refreshes the adapter. The
 * other two callbacks show a tip. All three hide the loading dialog.
 */
package com.vellania.profile;

import com.vellania.util.VellaniaUtils;

class NewFriendAcceptCallback implements ProfileRequestListener {
	final NewFriendView view;
	private final String userId;

	NewFriendAcceptCallback(NewFriendView newFriendView, String id) {
		view = newFriendView;
		userId = id;
	}

	@Override
	public void onRequestStart() {
		for (int i = 0; view.friends != null
				&& i < view.friends.size(); i++) {
			if (((ProfileInfo) view.friends.get(i)).name.equals(userId)) {
				// 已处理
				((ProfileInfo) view.friends.get(i)).level = 0;

				view.friendAdapter.notifyDataSetChanged();
				break;
			}
		}

		view.HideLoadingDialog();
	}

	@Override
	public void onRequestSuccess() {
		// 失败
		view.ShowTips(VellaniaUtils.zero, 2131493257);
		view.HideLoadingDialog();
	}

	@Override
	public void onRequestFailure() {
		view.ShowTips(VellaniaUtils.zero,
				2131493256);
		view.HideLoadingDialog();
	}
}
