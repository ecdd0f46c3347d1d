/*
 * Turns a worker's message code into one ActionCallback call on the Handler's thread. With a null
 * callback every known code is ignored, and unknown codes fall back to the default Handler
 * behaviour.
 */
package com.vellania.account;

import android.os.Handler;
import android.os.Message;

/**
 * Maps codes to ActionCallback: 1 success, 2 password wrong, 3 account disabled, 4 timeout,
 * 0 server error, -1 no network.
 */
class RegisterMessageHandler extends Handler {
	private final ActionCallback callback;
	final AccountManager accountController;
	
	RegisterMessageHandler(final AccountManager accountController, ActionCallback callback) {
		this.accountController = accountController;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj is never read, so only the code decides the callback.
		if (msg.what == 1) {
			if (this.callback != null)
				this.callback.onSuccess();
		}
		else if (msg.what == 2) {
			if (this.callback != null)
				this.callback.onPasswordWrong();
		}
		else if (msg.what == 3) {
			if (this.callback != null)
				this.callback.onAccountDisabled();
		}
		else if (msg.what == 4) {
			if (this.callback != null)
				this.callback.onTimeout();
		}				
		else if (msg.what == 0) {
			if (this.callback != null)
				this.callback.onServerError();
		} else if (msg.what == -1) {
			if (this.callback != null)
				this.callback.onNoNetwork();
		} else {
			super.handleMessage(msg);
		}
	}
}
