/*
 * Handles the logout confirmation dialog. Confirming shows the logout loading dialog, then asks
 * the account manager to clear the account. The result comes back through a LogoutCallback, which
 * messages the screen. Each path cancels the dialog.
 */
package com.vellania.funchat;

import android.app.Dialog;

import com.vellania.account.AccountManager;
import com.vellania.ui.ThreeButtonListener;

final class LogoutDialogListener implements ThreeButtonListener {
	final LogoutClickListener clickListener;

	LogoutDialogListener(LogoutClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/** 取消登出 */
	@Override
	public void onLastButtonClick(Dialog dialog) {
		dialog.cancel();
	}

	/** 确定登出 */
	@Override
	public void onFirstButtonClick(Dialog dialog) {
		// The loading dialog is shown before clearAccount runs, so it is already up when the
		// callback reports a result.
		clickListener.fragment.ShowLoadingDialog(clickListener.fragment.getString(R.string.Loading_logout), false);
		AccountManager.getInstance().clearAccount(clickListener.fragment,
				new LogoutCallback(this));
		dialog.cancel();
	}

	@Override
	public void onDismiss(Dialog dialog) {
		dialog.cancel();
	}
}
