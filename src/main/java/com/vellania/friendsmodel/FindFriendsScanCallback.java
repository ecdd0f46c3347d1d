package com.vellania.friendsmodel;

import com.vellania.R;
import com.vellania.dimensionalcode.ScanCallback;
import com.vellania.util.VellaniaUtils;

/**
 * Shows a tip when FindFriends cannot open a scan. A scanned code comes back through DoRequestCode.
 */
class FindFriendsScanCallback implements ScanCallback {
	final FindFriends activity;

	FindFriendsScanCallback(FindFriends a) {
		activity = a;
	}

	@Override
	public void onScanFailed() {
		activity.ShowTips(VellaniaUtils.zero, R.string.xxxxxx_scan_error);
	}
}
