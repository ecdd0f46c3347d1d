/*
 * Starts one background upload per call, pairing a new worker thread with a new Handler that turns
 * its result code into listener calls. The no-argument Handler constructor binds to the calling
 * thread, so that thread needs a Looper and receives the callbacks. The workers use tag to label
 * their log lines.
 */
package com.vellania.stats;

import android.os.Handler;

public class Uploader {
	String tag = "UploadApi";
	
	static Uploader instance = null;
	
	public static Uploader getInstance()
	{
		if(instance == null)
			instance = new Uploader();
		return instance;
	}
	
	public void uploadError(String type,int time,String eMessage,UploadListener listener)
	{
		Handler resultHandler = new ErrorUploadHandler(this,listener);

		new ErrorUploadThread(this,eMessage, type, time, resultHandler).start();
	}
    
	public void uploadBehavior(String behaviorData, UploadCallback callback)
	{
		Handler resultHandler = new CallbackHandler(this,callback);
		
		new BehaviorUploadThread(this,behaviorData,resultHandler).start();
	}
}
