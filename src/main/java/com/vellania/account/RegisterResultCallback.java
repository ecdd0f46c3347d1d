/*
 * Receives image upload results for the second registration step. A failure hides the loading
 * dialog and shows an upload-failed tip, progress reports are ignored, and a success continues
 * registration with the returned URL.
 */
package com.vellania.account;

import com.vellania.R;
import com.vellania.util.UploadCallback;
import com.vellania.util.VellaniaUtils;

class RegisterResultCallback implements UploadCallback {
	final RegisterSecondActivity activity;
	
	RegisterResultCallback(final RegisterSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(String source) {
		activity.HideLoadingDialog();
		activity.ShowTips(VellaniaUtils.zero, R.string.common_upload_image_failed);
	}

	@Override
	public void onProgress(String source, int progress) {
		
	}

	@Override
	public void onSuccess(String source, String url) {
		if (source != null && source.equals(activity.cropImagePath)) {
			// Only the upload of the cropped image continues the registration
			activity.register(url);
		}
	}
}
