package com.vellania.profile;

import com.vellania.util.VellaniaUtils;

/**
 * Most outcomes are posted as messages. onError shows the tip and hides loading directly, and
 * onCancel does nothing.
 */
class SimpleUserInfoStateCallback implements ProfileOperationListener {
	final VellaniaSimpleUserInfo info;
	
	SimpleUserInfoStateCallback(VellaniaSimpleUserInfo info) {
		this.info = info;
	}

	@Override
	public void onSuccess() {
		info.SendEmptyMessage(info.msgMarkAdded);
	}

	@Override
	public void onCancel() {		
	}

	@Override
	public void onFailure() {
		info.SendEmptyMessage(info.msgShowAddDialog);
	}

	@Override
	public void onEmpty() {
		info.SendEmptyMessage(info.msgShowFailTips);
	}

	@Override
	public void onError() {
		info.ShowTips(VellaniaUtils.zero, R.string.operationFailureMessage);
		info.HideLoadingDialog();		
	}

	@Override
	public void onDone() {
		info.SendEmptyMessage(info.msgShowNameTips);		
	}
}
