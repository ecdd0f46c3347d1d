/*
 * Handles the logout confirm dialog: only the first button acts, showing a loading dialog and
 * clearing the account, whose result LogoutCallback2 posts to the message center.
 */
package com.vellania.funchat;

import android.app.Dialog;

import com.vellania.account.AccountManager;
import com.vellania.ui.ThreeButtonListener;

class LogoutDialogListener2 implements ThreeButtonListener
{
	final LogoutClickListener2 parent;

	LogoutDialogListener2(LogoutClickListener2 p)
	{
		parent = p;
	}

	@Override
	public void onLastButtonClick(Dialog d)
	{
		d.cancel();
	}

	@Override
	public void onFirstButtonClick(Dialog d)
	{
		parent.center.ShowLoadingDialog(
				parent.center.getString(R.string.Text129), false);
		AccountManager.getInstance().clearAccount(parent.center,
				new LogoutCallback2(this));
		// The dialog closes at once, without waiting for the clear to finish.
		d.cancel();
	}

	@Override
	public void onDismiss(Dialog d)
	{
		d.cancel();
	}
}
