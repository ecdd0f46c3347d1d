package com.vellania.profile;

import com.vellania.util.VellaniaUtils;

/**
 * Most outcomes are posted as messages. onError shows the tip and hides loading directly, and
 * onSuccess does nothing.
 */
class SimpleUserInfoStateCallback implements ProfileOperationListener {
	final VellaniaSimpleUserInfo info;
	
	SimpleUserInfoStateCallback(VellaniaSimpleUserInfo info) {
		this.info = info;
	}

	@Override
	public void onStart() {
		info.SendEmptyMessage(info.msgMarkAdded);
	}

	@Override
	public void onSuccess() {		
	}

	@Override
	public void onConfirm() {
		info.SendEmptyMessage(info.msgShowAddDialog);
	}

	@Override
	public void onFailure() {
		info.SendEmptyMessage(info.msgShowFailTips);
	}

	@Override
	public void onError() {
		info.ShowTips(VellaniaUtils.TIP_TYPE, R.string.operationFailureMessage);
		info.HideLoadingDialog();		
	}

	@Override
	public void onNameInvalid() {
		info.SendEmptyMessage(info.msgShowNameTips);		
	}
}
