/*
 * Maps SetSubjectThread's result codes to a TextCallback on the handler's thread. Code 1 passes
 * the new subject string to onText, 0 calls onStart, -1 calls onEnd and 2 calls onCancel. Other
 * codes go to the base Handler, and a null callback drops them.
 */
package com.vellania.socket.chatmodel;

import android.os.Handler;
import android.os.Message;

class SubjectHandler extends Handler {
	final DialogRepository dialogManager;
	private final TextCallback callback;
	
	SubjectHandler(DialogRepository dialogManager, TextCallback callback) {
		super();
		this.dialogManager = dialogManager;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			
			if (callback != null) {
				callback.onText((String) msg.obj);
			}
			
		} else if (msg.what == 0) {
			
			if (callback != null) {
				callback.onStart();
			}
		} else if (msg.what == -1) {
			if (callback != null) {
				callback.onEnd();
			}
		} else if (msg.what == 2) {
			if (callback != null) {
				callback.onCancel();
			}
		} else {
			super.handleMessage(msg);
		}
	}
}
