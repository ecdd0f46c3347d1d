/*
 * Reacts to the version check result. A needUpdate of 3 shows the update dialog with the URL,
 * version and message. Any other value stores whether an update is pending, refreshes the notify
 * state and calls showLogoutDialog when share drafts exist. A failed check or a network error also
 * calls showLogoutDialog when drafts exist.
 */
package com.vellania.funchat;

import com.vellania.setting.AppSettingStore;
import com.vellania.setting.VersionCallback;
import com.vellania.sharemodel.ShareDraftDao;

final class SettingChangeListener implements VersionCallback {
	final VellaniaMessageCenterForFragment fragment;

	SettingChangeListener(VellaniaMessageCenterForFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckFailed() {
		if (ShareDraftDao.getInstance(fragment).hasDrafts()) {
			fragment.showLogoutDialog();
		}
	}

	@Override
	public void onUpdateAvailable(int needUpdate, String latestVersion,
			String latestUrl, String message) {
		if (needUpdate == 3) {
			fragment.showUpdateDialog(latestUrl, latestVersion, message);
		} else {
			// Only 2 marks an update as pending; for example, 1 stores false. Value 3 never
			// reaches this branch, and on that path drafts are not checked.
			AppSettingStore.getInstance(fragment).setNeedUpdateSoftware(
					needUpdate == 2);
			fragment.refreshNotifyState();
			if (ShareDraftDao.getInstance(fragment).hasDrafts()) {
				fragment.showLogoutDialog();
			}
		}
	}

	@Override
	public void onNetworkError() {
		if (ShareDraftDao.getInstance(fragment).hasDrafts()) {
			fragment.showLogoutDialog();
		}
	}
}
