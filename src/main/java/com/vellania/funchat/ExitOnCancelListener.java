/*
 * Calls the message center's Exit whenever the dialog it is attached to is cancelled.
 */
package com.vellania.funchat;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnCancelListener
{
	final VellaniaMessageCenter center;

	ExitOnCancelListener(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		center.Exit();
	}
}
