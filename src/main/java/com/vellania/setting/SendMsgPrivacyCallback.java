/*
 * On success it saves the chosen stranger-message flag to AppSettingStore through setIfSendMsg and
 * posts message 4; a failed request posts 5 and a network error posts 6.
 */
package com.vellania.setting;

class SendMsgPrivacyCallback implements StrangerCallback {

	private final boolean enabled;
	final VellaniaPrivacySetting setting;
	
	SendMsgPrivacyCallback(final VellaniaPrivacySetting setting, final boolean enabled) {
		this.setting = setting;
		this.enabled = enabled;
	}
	
	@Override
	public void onSuccess() {
		AppSettingStore.getInstance(this.setting).setIfSendMsg(enabled);
		this.setting.SendEmptyMessage(4);
	}

	@Override
	public void onFailed() {
		this.setting.SendEmptyMessage(5);
	}

	@Override
	public void onNetworkError() {
		this.setting.SendEmptyMessage(6);
	}

}
