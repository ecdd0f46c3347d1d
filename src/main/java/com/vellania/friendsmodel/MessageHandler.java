/*
 * Forwards every message to FeedbackDialog.onMessage on the looper of the thread that created the
 * handler.
 */
package com.vellania.friendsmodel;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
	final FeedbackDialog dialog;
	
	MessageHandler(FeedbackDialog d){
		dialog = d;
	}
	@Override
	public void handleMessage(Message msg) {
		dialog.onMessage(msg);
	}
}
