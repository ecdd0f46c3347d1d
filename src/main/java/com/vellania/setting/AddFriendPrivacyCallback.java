/*
 * On success it saves the chosen add-friend flag to AppSettingStore and posts message 1 to the
 * privacy screen; a failed request posts 2 and a network error posts 3.
 */
package com.vellania.setting;

class AddFriendPrivacyCallback implements AddFriendCallback {
	private final boolean enabled;
	final VellaniaPrivacySetting setting;
	
	AddFriendPrivacyCallback(final VellaniaPrivacySetting setting, final boolean enabled) {
		this.setting = setting;
		this.enabled = enabled;
	}

	@Override
	public void onSuccess() {
		AppSettingStore.getInstance(this.setting).setAddFriendSetting(enabled);
		this.setting.SendEmptyMessage(1);
	}

	@Override
	public void onFailed() {
		this.setting.SendEmptyMessage(2);
	}

	@Override
	public void onNetworkError() {
		this.setting.SendEmptyMessage(3);
	}

}
