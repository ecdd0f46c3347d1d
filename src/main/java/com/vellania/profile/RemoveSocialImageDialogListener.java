/*
 * Three-button dialog handler for one selected image. The first button works only when
 * profile.socialImages contains that image: it then shows a loading dialog and sends the image
 * through FriendRepository.fetchVisitors with a RemoveSocialImageRequestListener. Every button
 * closes the dialog.
 */
package com.vellania.profile;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

class RemoveSocialImageDialogListener implements ThreeButtonListener {
	final VellaniaUserMainInfo profile;

	/**
	 * 选中的图片
	 */
	private final String imageUrl;

	RemoveSocialImageDialogListener(
			VellaniaUserMainInfo profile,
			String path) {
		this.profile = profile;
		imageUrl = path;
	}

	@Override
	public void onLastButtonClick(Dialog d) {
		// 取消
		d.cancel();
	}

	@Override
	public void onFirstButtonClick(Dialog d) {
		// Exceptions are dropped so the dialog below is still cancelled.
		try{
		if (profile.socialImages != null) {
			// 找到 ID
			if (profile.socialImages.contains(imageUrl)) {
				profile.ShowLoadingDialog(2131493392,
						false);
				FriendRepository.getInstance().fetchVisitors(profile,
						imageUrl, new RemoveSocialImageRequestListener(this));
			}
		}
	 } catch(Exception e){
		 
	 }
		d.cancel();
	}

	@Override
	public void onDismiss(Dialog d) {
		// 返回
		d.cancel();
	}
}
