/*
 * Handles the result of an action on one new-friend row, identified by user ID, and every outcome
 * hides the loading dialog. The row outcomes find the first ProfileInfo whose name matches and set
 * its level; onCancel and onDone also write that type to FriendProfileStore. onFailure opens a
 * FeedbackDialog whose callback later marks the row as 5. onEmpty and onError only show a tip.
 */
package com.vellania.profile;

import com.vellania.friendsmodel.FeedbackDialog;
import com.vellania.util.VellaniaUtils;

class NewFriendActionCallback implements ProfileOperationListener {
	final NewFriendView view;
	private final String userId;
	private final String message;

	NewFriendActionCallback(NewFriendView newFriendView, String id,
			String msg) {
		view = newFriendView;
		userId = id;
		message = msg;
	}

	/**
	 * Sets level 0 on the row only. Unlike onDone(), the cache is not updated.
	 */
	@Override
	public void onSuccess() {
		// 处理好友列表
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
	public void onCancel() {
		// 处理好友列表
		for (int i = 0; view.friends != null
				&& i < view.friends.size(); i++) {
			if (((ProfileInfo) view.friends.get(i)).name.equals(userId)) {
				// 已处理
				((ProfileInfo) view.friends.get(i)).level = 5;
				// Besides the row, the cache entry for this ID is also set to type 5.
				FriendProfileStore.getInstance(
						view).setProfileType(userId,
						5);
				view.friendAdapter.notifyDataSetChanged();
				break;
			}
		}

		view.HideLoadingDialog();
	}

	@Override
	public void onFailure() {
		// 需要反馈
		FeedbackDialog d = new FeedbackDialog(view);
		// The dialog receives the stored ID and message. Its action listener holds this callback
		// in order to reach the view.
		d.setTarget(userId, message);
		d
				.setActionListener(new NewFriendDialogCallback(this,
						userId));
		d.show();

		view.HideLoadingDialog();
	}

	@Override
	public void onEmpty() {
		// 失败
		view.ShowTips(VellaniaUtils.zero, 2131493257);
		view.HideLoadingDialog();
	}

	@Override
	public void onError() {
		view.ShowTips(VellaniaUtils.zero,
				2131493256);
		view.HideLoadingDialog();
	}

	@Override
	public void onDone() {
		for (int i = 0; view.friends != null
				&& i < view.friends.size(); i++) {
			if (((ProfileInfo) view.friends.get(i)).name.equals(userId)) {
				// 已处理
				((ProfileInfo) view.friends.get(i)).level = 0;
				FriendProfileStore.getInstance(
						view).setProfileType(userId,
						0);
				view.friendAdapter.notifyDataSetChanged();
				break;
			}
		}

		view.HideLoadingDialog();
	}
}
