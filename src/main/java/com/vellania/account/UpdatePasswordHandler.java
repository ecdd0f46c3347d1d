/*
 * Maps result codes to UpdatePasswordCallback calls on this handler's looper thread: 1 success, 0
 * failure, 2 auth failure, 3 account error, -1 network error.
 */
package com.vellania.account;

import android.os.Handler;
import android.os.Message;

class UpdatePasswordHandler extends Handler {
	private final UpdatePasswordCallback listener;
	final AccountManager owner;

	UpdatePasswordHandler(AccountManager accountManager, UpdatePasswordCallback updatePasswordCallback) {
		this.owner = accountManager;
		this.listener = updatePasswordCallback;
	}

	public void handleMessage(Message message) {
		// A null listener drops the result, and unlisted codes go to the base Handler.
		if (message.what == 1) {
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
		} else if (message.what == 3) {
			if (this.listener != null) {
				this.listener.onAccountError();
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
