/*
 * Turns the account-clearing result into a message for the message center, reached through the
 * dialog and click listeners: success posts msgLogout, failure msgError, network error msgError2.
 */
package com.vellania.funchat;

import com.vellania.account.LoginCallback2;

class LogoutCallback2 implements LoginCallback2
{
	final LogoutDialogListener2 parent;

	LogoutCallback2(LogoutDialogListener2 p)
	{
		parent = p;
	}

	@Override
	public void onSuccess()
	{
		parent.parent.center.SendEmptyMessage(parent.parent.center.msgLogout);
	}

	@Override
	public void onFailure()
	{
		parent.parent.center.SendEmptyMessage(parent.parent.center.msgError);
	}

	@Override
	public void onNetworkError()
	{
		parent.parent.center.SendEmptyMessage(parent.parent.center.msgError2);
	}
}
