/*
 * Three-button dialog handler for one image ID. The first button works only if
 * profile.socialImages contains that ID: it then shows a loading dialog and calls
 * FriendRepository.fetchPhotoList with a RemoveFriendRequestListener. Every button closes the
 * dialog.
 */
package com.vellania.profile;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

class RemoveFriendDialogListener implements ThreeButtonListener {
	final VellaniaUserMainInfo profile;

	/**
	 * 要删除的图片
	 */
	private final String friendId;

	RemoveFriendDialogListener(
			VellaniaUserMainInfo profile, String id) {
		this.profile = profile;
		friendId = id;
	}

	@Override
	public void onLastButtonClick(Dialog d) {
		// 取消
		d.cancel();
	}

	@Override
	public void onFirstButtonClick(Dialog d) {
		// Any exception from the lookup or from starting the request is dropped, so d.cancel()
		// below still runs.
		try {
			// 删除
			if (profile.socialImages != null) {
				// 找到 ID
				if (profile.socialImages.contains(friendId)) {
					profile.ShowLoadingDialog(2131493392, false);

					FriendRepository
							.getInstance()
							.fetchPhotoList(profile, friendId,
									new RemoveFriendRequestListener(this, friendId));
				}
			}
		} catch (Exception e) {}

		d.cancel();
	}

	@Override
	public void onDismiss(Dialog d) {
		// 返回
		d.cancel();
	}
}
