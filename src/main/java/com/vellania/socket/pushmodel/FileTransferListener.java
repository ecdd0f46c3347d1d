/*
 * Start, progress, failure and completion callbacks for a file transfer, keyed by message id.
 */
package com.vellania.socket.pushmodel;

public interface FileTransferListener {

	public abstract void onStart(long msgId);

	public abstract void onProgress(long msgId, float progress);

	public abstract void onFailure(long msgId);

	public abstract void onComplete(long msgId);

}
