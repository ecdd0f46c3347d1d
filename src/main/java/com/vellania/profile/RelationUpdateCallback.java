package com.vellania.profile;

import com.vellania.util.VellaniaUtils;

/**
 *	请求回调
 */
class RelationUpdateCallback implements ProfileRequestListener {
	final VellaniaUserMainInfo profile;

	RelationUpdateCallback(VellaniaUserMainInfo vellaniaUserMainInfo) {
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

	/**
	 * onRequestSuccess() and onRequestFailure() only show a tip and hide the dialog. Only
	 * onRequestStart() also resets the level and reloads.
	 */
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
