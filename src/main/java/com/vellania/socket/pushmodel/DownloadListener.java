/*
 * Callbacks a download reports through, each keyed by the message id.
 */
package com.vellania.socket.pushmodel;

public interface DownloadListener {

	 public void onProgress(long msgId, float progress);
	 public void onSuccess(long msgId, int type, String localPath);
	 public void onFailure(long msgId);
	 public void onTimeout(long msgId);
}
