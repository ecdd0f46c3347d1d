package com.vellania.account;

import android.os.Handler;
import android.os.Message;

/**
 * Maps codes to ActionCallback: 1 success, 2 failure, 3 auth failed, 4 account error, 0 error.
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
		if (msg.what == 1) {
			if (this.callback != null)
				this.callback.onSuccess();
		}
		else if (msg.what == 2) {
			if (this.callback != null)
				this.callback.onFailure();
		}
		else if (msg.what == 3) {
			if (this.callback != null)
				this.callback.onAuthFailed();
		}
		else if (msg.what == 4) {
			if (this.callback != null)
				this.callback.onAccountError();
		}				
		else if (msg.what == 0) {
			if (this.callback != null)
				this.callback.onError();
		} else if (msg.what == -1) {
			// Here -1 means cancelled, not a network error as in the other handlers.
			if (this.callback != null)
				this.callback.onCancelled();
		} else {
			super.handleMessage(msg);
		}
	}
}
