/*
 * Maps result codes to LoginCallback2 calls on this handler's looper thread: 1 success, 0 failure,
 * -1 network error.
 */
package com.vellania.account;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
	private final LoginCallback2 listener;
	final AccountManager owner;

	LoginHandler(AccountManager accountManager, LoginCallback2 loginCallback2) {
		this.owner = accountManager;
		this.listener = loginCallback2;
	}

	public void handleMessage(Message message) {
		if (message.what == 1) {
			// A null listener drops the result. Any other code, including 2, 3 or 4, goes to the
			// base Handler.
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
