/*
 * Called on the uploading thread after each chunk and at completion.
 */
package com.vellania.util;

public interface UploadListener {
	void onProgress(UploadItem task);
	void onFailure(UploadItem task);
	void onSuccess(UploadItem task);	
}
