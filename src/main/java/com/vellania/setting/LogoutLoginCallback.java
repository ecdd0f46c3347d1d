/*
 * Turns the account-clearing result into a message for the settings screen reached through the
 * parent dialog callback: success posts MSG_LOGOUT_OK, while failure and network error both post
 * MSG_LOGOUT_FAILED.
 */
package com.vellania.setting;

import com.vellania.account.LoginCallback2;

class LogoutLoginCallback implements LoginCallback2 {

	final LogoutDialogCallback parent;
	
	LogoutLoginCallback(final LogoutDialogCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onSuccess() {
		parent.setting.SendEmptyMessage(parent.setting.MSG_LOGOUT_OK);
	}

	@Override
	public void onFailure() {
		parent.setting.SendEmptyMessage(parent.setting.MSG_LOGOUT_FAILED);
	}

	@Override
	public void onNetworkError() {
		parent.setting.SendEmptyMessage(parent.setting.MSG_LOGOUT_FAILED);
	}
	
}
