/*
 * Callbacks FileUploadSocket fires per task id; progress is a percentage of acknowledged bytes.
 */
package com.vellania.socket.pushmodel;

public interface UploadListener {
	public void onUploadComplete(long taskId);
	public void onUploadProgress(long taskId, float progress);
	public void onUploadFailed(long taskId);
	public void onUploadAborted(long taskId);
}
