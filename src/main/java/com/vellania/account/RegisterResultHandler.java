/*
 * Turns result codes into SessionCallback calls on the Handler's thread: 1 onSuccess, 0
 * onAuthFailed, 2 onFailure, 3 onAccountError, -1 onNetworkError. These are the same codes
 * CheckRegisterThread sends. Anything else goes to the default Handler, and a null callback
 * ignores them all.
 */
package com.vellania.account;

import android.os.Handler;
import android.os.Message;

class RegisterResultHandler extends Handler {
	private final SessionCallback callback;
	final AccountManager accountController;
	
	RegisterResultHandler(final AccountManager accountController, SessionCallback callback) {
		this.accountController = accountController;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (this.callback != null)
				this.callback.onSuccess();
		} else if (msg.what == 0) {
			if (this.callback != null)
				this.callback.onAuthFailed();
		} else if (msg.what == 2) {
			if (this.callback != null)
				this.callback.onFailure();
		} else if (msg.what == 3) {
			if (this.callback != null)
				this.callback.onAccountError();
		}else if (msg.what == -1) {
			if (this.callback != null)
				this.callback.onNetworkError();
		} else {
			super.handleMessage(msg);
		}
	}
}
