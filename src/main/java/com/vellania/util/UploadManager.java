/*
 * Shared entry point that queues image uploads on a fixed pool of two threads, so at most two
 * uploads run at once and the rest wait in the executor's queue. Each public method picks an
 * upload URL from ApiRequestBuilder and submits an UploadTask paired with a ResultHandler for the
 * file. getInstance creates the instance lazily, without synchronization.
 */
package com.vellania.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {

	ExecutorService executor = null;
	static UploadManager instance = null;

	ArrayList pendingTasks = new ArrayList();


	/**
	 * Read by UploadListenerForwarder to tag messages and by ResultHandler to dispatch them, so
	 * the three values must stay distinct.
	 */
	int MSG_FAILURE = 0;
	int MSG_SUCCESS = 1;
	int MSG_PROGRESS = 2;

	private int MSG_RESERVED_1 = 3;
	private int MSG_RESERVED_2 = 4;
	private int MSG_RESERVED_3 = 5;

	public UploadManager() {
		executor = Executors.newFixedThreadPool(2);
	}
	public static UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}

		return instance;
	}
	private void submitUpload(String api, String filePath, UploadCallback callback) {
		// The handler is created on the caller's thread, so callbacks run on that thread's Looper,
		// and the caller must have one.
		ResultHandler handler = new ResultHandler(this, callback, filePath);

		executor.execute(new UploadTask(this, api, filePath, handler));
	}
	public void uploadFromPrimary(Context context, String filePath, UploadCallback callback) {
		submitUpload(ApiRequestBuilder.buildUploadSocialImageUrl(context), filePath, callback);
	}
	public void uploadFromSecondary(Context context, String filePath, UploadCallback callback) {
		submitUpload(ApiRequestBuilder.buildUploadHeadUrl(context), filePath, callback);
	}

	public void uploadFromTertiary(Context context, String filePath, UploadCallback callback) {
		submitUpload(ApiRequestBuilder.buildUploadImageUrl(context), filePath, callback);
	}
}
