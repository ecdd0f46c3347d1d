/*
 * Receives per-file upload results as relayed by ResultHandler.
 */
package com.vellania.util;

public interface UploadCallback {
	public void onProgress(String filePath, int progress);
	public void onSuccess(String filePath, String resultId);
	public void onFailure(String filePath);
}
