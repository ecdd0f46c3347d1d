/*
 * Android Handler that turns message codes from DownloadThread into DownloadListener calls on the
 * thread that created it. Code 0 calls onStart, 1 calls onProgress with arg1 as percent and obj as
 * text, 2 calls onSuccess and 3 calls onFailure. Other codes, and any message when the listener is
 * null, are ignored.
 */
package com.vellania.tools;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {

	final DownloadManager owner;
	
	private final DownloadListener listener;

	DownloadHandler(DownloadManager manager, DownloadListener listener) {
		owner = manager;
		this.listener = listener;
	}

	public void handleMessage(Message mes) {
		if (mes.what == 0) {
			if (listener != null) {
				listener.onStart();
			}
		} else if (mes.what == 1) {
			if (listener != null) {
				listener.onProgress(mes.arg1, (String) mes.obj);
			}
		} else if (mes.what == 2) {
			if (listener != null) {
				listener.onSuccess();
			}
		} else if (mes.what == 3) {
			if (listener != null) {
				listener.onFailure();
			}
		}
	}
}
