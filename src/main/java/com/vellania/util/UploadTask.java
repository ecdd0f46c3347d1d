/*
 * Runnable run on the manager's pool. It uploads the file at filePath, since the item has no
 * in-memory data, to the given URL and relays every result to the handler through an
 * UploadListenerForwarder. The returned id is ignored, so outcomes reach callers only as messages.
 */
package com.vellania.util;

import android.os.Handler;

class UploadTask implements Runnable {
	private final String api;
	private final String filePath;
	private final Handler handler;

	final UploadManager manager;

	UploadTask (UploadManager manager, String api, String filePath, Handler handler) {
		this.manager = manager;
		this.api = api;
		this.filePath = filePath;
		this.handler = handler;
	}
	public void run() {
			ImageUploader uploader = new ImageUploader(api);

			UploadItem item = new UploadItem();

			item.name = filePath;

			uploader.upload(item, new UploadListenerForwarder(UploadTask.this, handler));
	}
}
