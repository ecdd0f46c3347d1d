/*
 * Turns the result codes from BehaviorUploadThread into UploadCallback calls on the thread whose
 * Looper owns this handler. 1 calls onSuccess, 0 calls onFailure with "-1", 2 passes the server
 * code from msg.obj, and -1 calls onNetworkError; a null callback drops the result.
 */
package com.vellania.stats;

import android.os.Handler;
import android.os.Message;

/**
 * 此处Handle主要负责HTTP 请求结果回调
 * 
 */
class CallbackHandler extends Handler {
	final Uploader uploader;
	private final UploadCallback callback ;

	CallbackHandler(Uploader uploadApi,UploadCallback callback) {
		uploader = uploadApi;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (callback != null)
				callback.onSuccess();
		} else if (msg.what == 0) {
			if (callback != null)
				callback.onFailure("-1");
		} else if (msg.what == 2) {
			if (callback != null)
				callback.onFailure((String)msg.obj);
		} else if (msg.what == -1) {
			if (callback != null)
				callback.onNetworkError();
		} else
			super.handleMessage(msg);
	}
}
