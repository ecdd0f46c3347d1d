/*
 * Relays result codes from a background dialog task to a MessageSender on the handler's thread.
 * Code 1 delivers the DialogInfo in msg.obj to onAppend, 0 calls onStart and -1 calls onStop. Any
 * other code goes to the base Handler, and a null callback drops the result.
 */
package com.vellania.socket.chatmodel;

import android.os.Handler;
import android.os.Message;

class DialogInfoHandler extends Handler {
	final DialogRepository manager;
	private final MessageSender callback;
	
	DialogInfoHandler(DialogRepository manager, MessageSender callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (callback != null) {
				callback.onAppend((DialogInfo) msg.obj);
			}
		} else if (msg.what == 0) {
			if (callback != null) {
				callback.onStart();
			}
		} else if (msg.what == -1) {
			if (callback != null) {
				callback.onStop();
			}
		} else {
			super.handleMessage(msg);
		}
	}
}
