/*
 * Turns the result codes from ErrorUploadThread into UploadListener calls on the thread whose
 * Looper owns this handler. 1 calls onSuccess, 0 calls onFailure with "-1", 2 passes the server
 * code from msg.obj, and -1 calls onNetworkError; a null listener drops the result.
 */
package com.vellania.stats;

import android.os.Handler;
import android.os.Message;

/**
 * 此处Handle主要负责HTTP 请求结果回调
 * 
 */
class ErrorUploadHandler extends Handler {
	final Uploader uploader;
	private final UploadListener listener;

	ErrorUploadHandler(Uploader uploadApi, UploadListener listener) {
		uploader = uploadApi;
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (listener != null)
				listener.onSuccess();
		} else if (msg.what == 0) {
			if (listener != null)
				listener.onFailure("-1");
		} else if (msg.what == 2) {
			if (listener != null)
				listener.onFailure((String)msg.obj);
		} else if (msg.what == -1) {
			if (listener != null)
				listener.onNetworkError();
		} else
			super.handleMessage(msg);
	}
}
