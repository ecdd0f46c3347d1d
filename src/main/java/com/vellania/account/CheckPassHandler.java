/*
 * Turns result codes posted by a worker thread into AuthCallback calls on this handler's looper
 * thread: 1 success, 0 failure, 2 auth failure, -1 network error.
 */
package com.vellania.account;

import android.os.Handler;
import android.os.Message;

class CheckPassHandler extends Handler {
	private final AuthCallback listener;
	final AccountManager owner;

	CheckPassHandler(AccountManager accountManager, AuthCallback authCallback) {
		this.owner = accountManager;
		this.listener = authCallback;
	}

	public void handleMessage(Message message) {
		if (message.what == 1) {
			// A null listener is allowed; the result is then dropped silently.
			if (this.listener != null) {
				this.listener.onSuccess();
			}
		} else if (message.what == 0) {
			if (this.listener != null) {
				this.listener.onFailure();
			}
		} else if (message.what == 2) {
			if (this.listener != null) {
				this.listener.onAuthFailed();
			}
		} else if (message.what == -1) {
			if (this.listener != null) {
				this.listener.onNetworkError();
			}
		} else {
			// Any other code goes to the base Handler.
			super.handleMessage(message);
		}
	}
}
