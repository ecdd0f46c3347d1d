/*
 * Forwards upload events to the manager's PushService notifier, storing progress on the manager
 * and resetting it to 0 when an upload completes, fails or is aborted.
 */
package com.vellania.socket.pushmodel;

class UploadCallback implements UploadListener {

	final FileTransferManager manager;

	UploadCallback(FileTransferManager manager) {
		this.manager = manager;
	}

	
	@Override
	public void onUploadComplete(long msgId) {
		manager.progress = 0;
		manager.notifier.notifyFinished(msgId);
	}

	@Override
	public void onUploadProgress(long msgId, float progress) {
		manager.progress = progress;
		manager.notifier.notifyProgress(msgId, progress);
	}

	@Override
	public void onUploadFailed(long msgId) {
		manager.progress = 0;
		manager.notifier.notifyFailed(msgId);
		
	}

	/**
	 * An abort is reported as a cancellation.
	 */
	@Override
	public void onUploadAborted(long msgId) {
		manager.progress = 0;
		manager.notifier.notifyCancelled(msgId);
		
	}
}
