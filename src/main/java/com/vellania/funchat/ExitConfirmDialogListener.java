/*
 * Handles the exit-confirm dialog: the last button and a dismiss both call Exit, while the first
 * button refreshes app info and cancels the dialog without exiting.
 */
package com.vellania.funchat;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;
import com.vellania.util.VellaniaUtils;

class ExitConfirmDialogListener implements ThreeButtonListener
{
	final VellaniaMessageCenter center;

	ExitConfirmDialogListener(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public void onLastButtonClick(Dialog d)
	{
		center.Exit();
	}

	@Override
	public void onFirstButtonClick(Dialog d)
	{
		VellaniaUtils.refreshAppInfo(center);
		d.cancel();
	}

	@Override
	public void onDismiss(Dialog d)
	{
		center.Exit();
	}
}
