/*
 * Posts one string of behavior data as a multipart form field on a background thread and reports
 * the outcome to a Handler as a message code. run builds the body, posts it to
 * StatApi.getBehaviorUploadUrl() and parses the JSON reply. It then sends 1 for a responsecode of
 * "10000", 2 carrying any other code, 0 for other failures, or -1 for a network error, and the
 * handler turns these into callback calls.
 */
package com.vellania.stats;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellania.util.HttpUtils;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * 上报用户行为信息线程类
 * 
 */
class BehaviorUploadThread extends Thread {
	/**
	 * Only its tag is read here, to label the log line for the server's response message.
	 */
	final Uploader uploader;
	private final String behaviorData;
	private final Handler resultHandler;
	
	BehaviorUploadThread(Uploader uploadApi, String behaviorData, Handler resultHandler) {
		uploader = uploadApi;
		this.behaviorData = behaviorData;
		this.resultHandler = resultHandler;
	}
	public void run() {
		super.run();
		try{
	    	byte[] bs1 = HttpUtils.getCrlfBytes();
	    	byte[] bs2 = HttpUtils.getMultipartEndBytes();
			
	    	byte[] bs3 = HttpUtils.buildMultipartPart("behaviorData", null, behaviorData.getBytes());
	    	// The buffer is sized to the exact sum of the three pieces, appended in order as
	    	// leading CRLF, the behaviorData part and the closing boundary.
	    	ByteArrayBuffer body = new ByteArrayBuffer(bs1.length + bs2.length + bs3.length);
	    	body.append(bs1, 0, bs1.length);
	    	body.append(bs3, 0, bs3.length);
	    	body.append(bs2, 0, bs2.length);

		    byte[] result = HttpUtils.postData( StatApi.getBehaviorUploadUrl(), body.toByteArray(), HttpUtils.getMultipartContentType());
		    if (result != null && result.length > 0) {
		    	String data = new String(result);
		    	JSONObject jsonData = new JSONObject(data);
		    	String code = jsonData.isNull("responsecode") ? null : jsonData.getString("responsecode");
		    	String msg = jsonData.isNull("responsemsg") ? null : jsonData.getString("responsemsg");
		    	if (msg != null) Log.i(uploader.tag, msg);
		    	
		    	if(code != null)
		    	{
		    		if(code.equals("10000"))
		    		{
		    			resultHandler.sendEmptyMessage(1);
		    		}
		    		else{
		    			Message m = resultHandler.obtainMessage();
		    			m.what = 2;
		    			m.obj = code;
		    			resultHandler.sendMessage(m);
		    		}
		    	}
		    	else{
		    		resultHandler.sendEmptyMessage(0);
		    	}
		    } else {
		    	// A missing or empty reply counts as a network error only when
		    	// HttpUtils.getRetryCount() returns 1; otherwise it is reported as a plain
		    	// failure.
		    	if(1 == HttpUtils.getRetryCount())
		    		resultHandler.sendEmptyMessage(-1);//network error 
		    	else
		    		resultHandler.sendEmptyMessage(0);
		    }
	    } catch(Exception e) {
	    	// Any exception, including a reply that is not valid JSON, follows the same
	    	// retry-count rule as an empty reply.
	    	if(1 == HttpUtils.getRetryCount())
	    		resultHandler.sendEmptyMessage(-1);//network error 
	    	else
	    		resultHandler.sendEmptyMessage(0);
	    }
	}
}
