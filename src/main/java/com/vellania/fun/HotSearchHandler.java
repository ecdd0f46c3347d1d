/*
 * Delivers a hot-word fetch outcome to the listener on the looper of the thread that created the
 * handler. Code 1 carries the array in obj, 0 means failure, -1 means network error, and any other
 * code goes to the base Handler.
 */
package com.vellania.fun;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;

class HotSearchHandler extends Handler {
    final SearchManager manager;
	private final HotSearchListener listener;
	
	HotSearchHandler(SearchManager manager, HotSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 1) {
			JSONArray words = (JSONArray)msg.obj;
			if(listener != null){
				listener.onResult(words);
			}
		} else if(msg.what == 0){
			if(listener != null){
				listener.onFailure();
			}
		} else if(msg.what == -1) {
			if(listener != null){
				listener.onNetworkError();
			}
		} else {
			super.handleMessage(msg);
		}
	}
}
