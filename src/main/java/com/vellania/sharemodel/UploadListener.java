/*
 * Callbacks that ShareUploadManager fans out for upload start, finish and error.
 */
package com.vellania.sharemodel;

public interface UploadListener {

	public abstract void onStart();

	public abstract void onFinish();

	public abstract void onError();

}
