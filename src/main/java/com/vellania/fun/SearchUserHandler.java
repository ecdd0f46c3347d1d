/*
 * Delivers a user search outcome to the listener on the thread that created the handler. Code 1
 * passes the array in obj and arg1 == 1 as isRecommend, 0 means failure, -1 means network error,
 * and other codes go to the base Handler.
 */
package com.vellania.fun;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;

class SearchUserHandler extends Handler {
    final SearchManager manager;
	private final SearchUserListener listener;
	
	SearchUserHandler(SearchManager manager, SearchUserListener listener) {
		this.manager = manager;
		this.listener = listener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 1) {
			JSONArray users = (JSONArray)msg.obj;
			if(listener != null){
				listener.onResult(users, msg.arg1 == 1 ? true : false);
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
