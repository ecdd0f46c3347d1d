/*
 * Delivers worker results to an AccountCallback on the handler's thread. Code 1 calls onSuccess, 0
 * passes msg.obj as a String to onSuccessWithData, and -1 calls onFailure. Other codes go to the
 * default Handler, and a null callback turns every known code into a no-op.
 */
package com.vellania.account;

import android.os.Handler;
import android.os.Message;

class CheckRegisterHandler extends Handler {
	private final AccountCallback callback;
	final AccountManager accountController;
	
	CheckRegisterHandler(final AccountManager accountController,  AccountCallback callback) {
		this.accountController = accountController;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (this.callback != null)
				this.callback.onSuccess();
		} 
		else if (msg.what == 0) {
			if (this.callback != null)
				this.callback.onSuccessWithData((String) msg.obj);
		}
		 else if (msg.what == -1) {
			if (this.callback != null)
				this.callback.onFailure();
		} else {
			super.handleMessage(msg);
		}
	}
}
