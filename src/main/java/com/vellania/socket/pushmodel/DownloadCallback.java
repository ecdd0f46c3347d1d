/*
 * Forwards download events to the manager's PushService notifier and keeps the manager's progress
 * field current, resetting it to 0 on success, failure and timeout.
 */
package com.vellania.socket.pushmodel;

class DownloadCallback implements DownloadListener {

	final FileTransferManager manager;

	DownloadCallback(FileTransferManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFailure(long msgId) {
		manager.progress = 0;
		manager.notifier.notifyFailed(msgId);
	}

	@Override
	public void onProgress(long msgId, float progress) {
		manager.progress = progress;
		manager.notifier.notifyProgress(msgId, progress);
	}

	@Override
	public void onSuccess(long msgId, int type, String localPath) {
		manager.notifier.notifyFinished(msgId);
		manager.progress = 0;
	}

	/**
	 * A timeout is reported as a cancellation.
	 */
	@Override
	public void onTimeout(long msgId) {
		manager.progress = 0;
		manager.notifier.notifyCancelled(msgId);
	}
}
