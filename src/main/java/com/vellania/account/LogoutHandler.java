/*
 * Maps result codes to LogoutCallback calls on this handler's looper thread: 1 success, 0 failure,
 * -1 network error. Other codes go to the base Handler.
 */
package com.vellania.account;

import android.os.Handler;
import android.os.Message;

class LogoutHandler extends Handler {
	private final LogoutCallback listener;
	final AccountManager owner;

	LogoutHandler(AccountManager accountManager, LogoutCallback logoutCallback) {
		this.owner = accountManager;
		this.listener = logoutCallback;
	}

	public void handleMessage(Message message) {
		if (message.what == 1) {
			// With a null listener, each result is dropped.
			if (this.listener != null) {
				this.listener.onSuccess();
			}
		} else if (message.what == 0) {
			if (this.listener != null) {
				this.listener.onFailure();
			}
		} else if (message.what == -1) {
			if (this.listener != null) {
				this.listener.onNetworkError();
			}
		} else {
			super.handleMessage(message);
		}
	}
}
