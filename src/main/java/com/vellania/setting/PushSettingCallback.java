/*
 * On success it reads the push switch's current checked state into pushEnabled and posts
 * MSG_ENABLE or MSG_DISABLE to match; failure posts MSG_ENABLE_FAILED and a network error posts
 * MSG_DISABLE_FAILED.
 */
package com.vellania.setting;

class PushSettingCallback implements PushCallback {
	final VellaniaPushSetting setting;
	
	PushSettingCallback(final VellaniaPushSetting setting) {
		this.setting = setting;
	}
	
	@Override
	public void onSuccess() {
		this.setting.pushEnabled =  this.setting.pushSwitch.isChecked();
		int msg = this.setting.MSG_ENABLE;
		if (!this.setting.pushEnabled) msg = this.setting.MSG_DISABLE;
		this.setting.SendEmptyMessage(msg);
	}

	@Override
	public void onFailed() {
		this.setting.SendEmptyMessage(this.setting.MSG_ENABLE_FAILED);
	}

	@Override
	public void onNetworkError() {
		this.setting.SendEmptyMessage(this.setting.MSG_DISABLE_FAILED);
	}
}
