/*
 * Turns the result of clearing the account into a message id sent to the owning screen. Success
 * sends msgLogout, failure sends msgRequestFailed, and a network error sends msgServerError. The
 * screen is reached through the dialog listener that created this callback and its click listener.
 */
package com.vellania.funchat;

import com.vellania.account.LoginCallback2;

final class LogoutCallback implements LoginCallback2 {
	final LogoutDialogListener dialogListener;

	LogoutCallback(LogoutDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	
	@Override
	public void onSuccess() {
		dialogListener.clickListener.fragment.SendEmptyMessage(dialogListener.clickListener.fragment.msgLogout);
	}

	@Override
	public void onFailure() {
		dialogListener.clickListener.fragment.SendEmptyMessage(dialogListener.clickListener.fragment.msgRequestFailed);
	}

	@Override
	public void onNetworkError() {
		dialogListener.clickListener.fragment.SendEmptyMessage(dialogListener.clickListener.fragment.msgServerError);
	}
}
