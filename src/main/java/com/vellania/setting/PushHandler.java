/*
 * Maps the codes PushTask posts to PushCallback calls on the thread whose Looper this handler was
 * bound to when it was created: 1 is success, 0 is failure and -1 is a network error. A null
 * callback ignores them.
 */
package com.vellania.setting;

import android.os.Handler;
import android.os.Message;

class PushHandler extends Handler {

	private final PushCallback callback;
	
	PushHandler(SettingManager manager, PushCallback callback) {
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
