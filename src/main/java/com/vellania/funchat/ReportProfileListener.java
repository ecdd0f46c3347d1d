/*
 * Follows a report request for VellaniaReport: onStart swaps the loading dialog for the report
 * dialog, and success or failure each show their own tip and then hide the loading dialog.
 */
package com.vellania.funchat;

import com.vellania.profile.ProfileStateListener;
import com.vellania.util.VellaniaUtils;

class ReportProfileListener implements ProfileStateListener {
	final VellaniaReport report;
	
	ReportProfileListener(VellaniaReport friendoureport)
	{
		super();
		report = friendoureport;
	}

	public void onFailure()
	{
		report.ShowTips(VellaniaUtils.zero, 0x7f0c0189);
		report.HideLoadingDialog();
	}

	public void onStart()
	{
		report.HideLoadingDialog();
		report.showReportDialog();
	}

	public void onSuccess()
	{
		report.ShowTips(VellaniaUtils.zero, 0x7f0c0188);
		report.HideLoadingDialog();
	}
}
