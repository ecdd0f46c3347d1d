/*
 * Handles a request result for the profile screen. onRequestStart sets the shown user's level to
 * 0, reloads the data and shows a tip. The other two callbacks only show a tip. All three hide the
 * loading dialog.
 */
package com.vellania.profile;

import com.vellania.util.VellaniaUtils;

class ProfileRemovedCallback implements ProfileRequestListener {
	final VellaniaUserMainInfo profile;

	ProfileRemovedCallback(VellaniaUserMainInfo vellaniaUserMainInfo) {
		profile = vellaniaUserMainInfo;
	}

	@Override
	public void onRequestStart() {
		// 成功
		profile.userInfo.level = 0;
		profile.loadData();
		profile.HideLoadingDialog();

		profile.ShowTips(VellaniaUtils.one, 2131493526);
	}

	@Override
	public void onRequestSuccess() {
		profile.ShowTips(VellaniaUtils.zero, 2131493525);

		profile.HideLoadingDialog();
	}

	@Override
	public void onRequestFailure() {
		profile.ShowTips(VellaniaUtils.zero, 2131493256);

		profile.HideLoadingDialog();
	}
}
