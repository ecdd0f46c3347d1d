/*
 * Upload listener for sharing: onStart sends info.msgNoop through info.SendEmptyMessage, and the
 * finish and error events are ignored.
 */
package com.vellania.profile;

import com.vellania.sharemodel.UploadListener;

class ShareCallback implements UploadListener {
	final VellaniaUserInfo info;
	
	ShareCallback(VellaniaUserInfo info) {
		this.info = info;
	}
	
	@Override
	public void onStart() {
		info.SendEmptyMessage(info.msgNoop);
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onError() {
	}
}
