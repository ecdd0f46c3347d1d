/*
 * Turns listener calls made on the executor thread into Messages posted to the handler, using the
 * message codes held by the task's manager. Progress carries a percentage, failure carries the
 * item name and success carries the whole item.
 */
package com.vellania.util;

import android.os.Handler;
import android.os.Message;

class UploadListenerForwarder implements UploadListener {
	private final Handler handler;

	final UploadTask task;
	UploadListenerForwarder(UploadTask task, Handler handler) {
		this.task = task;
		this.handler = handler;
	}
	public void onProgress(UploadItem item) {
		Message msg = new Message();

		msg.what = task.manager.MSG_PROGRESS;
		// Example: 51200 of 120000 bytes gives 5120000 / 120000 = 42. Progress is reported only
		// after a chunk is sent, so totalBytes is positive here.
		int ratio = (int)(item.sentBytes * 100 / item.totalBytes);
		msg.arg1 = ratio;

		handler.sendMessage(msg);
	}

	public void onFailure(UploadItem item) {
		Message msg = new Message();
		msg.what = task.manager.MSG_FAILURE;
		msg.obj = item.name;

		handler.sendMessage(msg);
	}

	public void onSuccess(UploadItem item) {
		Message msg = new Message();

		msg.what = task.manager.MSG_SUCCESS;
		msg.obj = item;

		handler.sendMessage(msg);
	}
}
