/*
 * Delivers upload messages to the callback on the thread whose Looper the handler was created
 * with. Success reads the name and result id from the UploadItem in obj. Progress sends the
 * constructor's file name with the percentage in arg1. Failure sends the string in obj, and other
 * codes go to the base handler.
 */
package com.vellania.util;

import android.os.Handler;
import android.os.Message;

class  ResultHandler extends Handler {
	private final UploadCallback callback;
	private final String fileName;

	final UploadManager owner;

	ResultHandler(UploadManager owner, UploadCallback callback, String fileName) {
		super();
		this.owner = owner;
		this.callback = callback;
		this.fileName = fileName;
	}
	public void handleMessage(Message msg) {
		if (msg.what == owner.MSG_SUCCESS) {
			if (callback != null) {
				UploadItem item = (UploadItem)msg.obj;
				callback.onSuccess(item.name, item.resultId);
			}
		} else if (msg.what == owner.MSG_PROGRESS) {
			if (callback != null) {
				callback.onProgress(fileName, msg.arg1);
			}
		} else if (msg.what == owner.MSG_FAILURE) {
			if (callback != null) {
				callback.onFailure((String)msg.obj);
			}
		} else {
			super.handleMessage(msg);
		}
	}
}
