package com.vellania.funchat;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

/**
 * The first button runs showLoadingDialog with the value given at construction, then dismisses. The
 * last button cancels.
 */
class ActionDialogListener implements ThreeButtonListener
{
	final VellaniaMessageCenter center;
	private final String actionValue;

	ActionDialogListener(VellaniaMessageCenter c, String value)
	{
		center = c;
		actionValue = value;
	}

	@Override
	public void onLastButtonClick(Dialog d)
	{
		// cancel, unlike dismiss, also runs any cancel listener set on the dialog.
		d.cancel();
	}

	@Override
	public void onFirstButtonClick(Dialog d)
	{
		center.showLoadingDialog(actionValue);
		d.dismiss();
	}

	@Override
	public void onDismiss(Dialog d)
	{
		d.dismiss();
	}
}
