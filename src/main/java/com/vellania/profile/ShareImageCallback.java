/*
 * Handles upload results for the profile screen. A success for the current cropImagePath inserts
 * the new ID at the front of socialImages, resizes, reorders and refreshes the grid, and opens
 * showBlacklistDialog for the ID. A success for any other path only hides the loading dialog. A
 * failure shows a tip first, and progress is ignored.
 */
package com.vellania.profile;

import com.vellania.util.VellaniaUtils;
import com.vellania.util.UploadCallback;

class ShareImageCallback implements UploadCallback {
	final VellaniaUserMainInfo profile;

	ShareImageCallback(VellaniaUserMainInfo vellaniaUserMainInfo) {
		profile = vellaniaUserMainInfo;
	}

	@Override
	public void onSuccess(String path, String id) {
		if (path != null && path.equals(profile.cropImagePath)) {
			profile.socialImages.add(0, id);
			// 调整高度
			profile.adjustGridHeight();
			// 确保头像置顶
			profile.moveHeadImageFirst();
			profile.socialAdapter.notifyDataSetChanged();
			profile.showBlacklistDialog(id);
		}

		profile.HideLoadingDialog();
	}

	@Override
	public void onProgress(String filename, int percentage) {
	}

	@Override
	public void onFailure(String error) {
		// 上传失败
		profile.ShowTips(VellaniaUtils.zero, 2131493176);

		profile.HideLoadingDialog();
	}
}
