/*
 * Handles the logout confirmation dialog: the first button shows a loading dialog and asks
 * AccountManager to clear the account, with LogoutLoginCallback reporting the outcome; the last
 * button and dismissal just cancel the dialog.
 */
package com.vellania.setting;

import android.app.Dialog;

import com.vellania.R;
import com.vellania.account.AccountManager;
import com.vellania.ui.ThreeButtonListener;

class LogoutDialogCallback implements ThreeButtonListener {

	final VellaniaSetting setting;
	LogoutDialogCallback(final VellaniaSetting setting) {
		this.setting = setting;
	}
	@Override
	public void onLastButtonClick(Dialog dialog) {
		dialog.cancel();
	}

	@Override
	public void onFirstButtonClick(Dialog dialog) {
    	setting.ShowLoadingDialog(setting.getString(R.string.exiting), false);
    	AccountManager.getInstance().clearAccount(setting, new LogoutLoginCallback(this));
		dialog.cancel();
	}

	@Override
	public void onDismiss(Dialog dialog) {
		dialog.cancel();
	}

}
