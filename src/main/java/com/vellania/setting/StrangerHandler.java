/*
 * Dispatches the codes StrangerTask posts to a StrangerCallback on the thread whose Looper this
 * handler was bound to at construction: 1 is success, 0 is failure and -1 is a network error. A
 * null callback drops the result.
 */
package com.vellania.setting;

import android.os.Handler;
import android.os.Message;

class StrangerHandler extends Handler {

	private final StrangerCallback callback;
	
	StrangerHandler(SettingManager manager, StrangerCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 1) {
			if(callback != null)
				callback.onSuccess();
		}
		else if(msg.what == 0) {
			if(callback != null)
				callback.onFailed();
		}
		else if(msg.what == -1) {
			if(callback != null)
				callback.onNetworkError();
		}
		else {
			super.handleMessage(msg);
		}
	}

}
