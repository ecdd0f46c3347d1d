/*
 * Handles the report dialog's buttons for VellaniaReport: dismissing it or the first button
 * cancels the dialog and exits the report screen, while the last button only cancels the dialog.
 */
package com.vellania.funchat;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

class ReportDialogListener implements ThreeButtonListener {
	final VellaniaReport report;
	
	ReportDialogListener(VellaniaReport friendoureport)
	{
		super();
		report = friendoureport;
	}

	public void onDismiss(Dialog dialog)
	{
		dialog.cancel();
		report.Exit();
	}

	public void onFirstButtonClick(Dialog dialog)
	{
		dialog.cancel();
		report.Exit();
	}

	public void onLastButtonClick(Dialog dialog)
	{
		dialog.cancel();
	}
}
