/*
 * Stages of a download reported to the UI by DownloadHandler.
 */
package com.vellania.tools;

public interface DownloadListener {

	public void onStart();
	
	public void onProgress(int value, String message);

	public void onSuccess();

	public void onFailure();

}
