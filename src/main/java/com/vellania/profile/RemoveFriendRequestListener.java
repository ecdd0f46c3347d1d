/*
 * Handles the result of the request started by RemoveFriendDialogListener. onText removes the ID
 * from socialImages, resizes and reorders the grid, refreshes the adapter, hides the loading
 * dialog and passes true to setExpiredAndNotify for the logged-in account. onEmpty and onDone show
 * a tip and hide the dialog.
 */
package com.vellania.profile;

import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

class RemoveFriendRequestListener implements ProfileTextListener {
	/**
	 * 要删除的图片
	 */
	private final String friendId;
	
	final RemoveFriendDialogListener parent;

	
	RemoveFriendRequestListener(
			RemoveFriendDialogListener removeFriendDialogListener, String id) {
		parent = removeFriendDialogListener;
		friendId = id;
	}

	@Override
	public void onText(String rst) {
		// 成功
		parent.profile.socialImages.remove(friendId);
		// 调整高度
		parent.profile.adjustGridHeight(); 
		// 确保头像置顶
		parent.profile.moveHeadImageFirst();
		// The removal, resize and reorder all happen before the adapter is notified, so the redraw
		// reflects them.
		parent.profile.socialAdapter.notifyDataSetChanged();

		parent.profile.HideLoadingDialog();
		FriendProfileStore
				.getInstance(
						parent.profile)
				.setExpiredAndNotify(
						AppConfig.account.fdid,
						true);
	}

	@Override
	public void onEmpty() {
		// 失败
		parent.profile.ShowTips(
				VellaniaUtils.zero,
				2131493178);

		parent.profile.HideLoadingDialog();
	}

	@Override
	public void onDone() {
		parent.profile.ShowTips(VellaniaUtils.zero,
				2131493256);

		parent.profile.HideLoadingDialog();

	}

}
