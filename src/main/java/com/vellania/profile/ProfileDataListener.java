/*
 * Event listener for the profile screen that reacts only to onFriendUpdated. When the updated ID
 * is the logged-in user's fdid, it calls loadData; a null ID is ignored, and every other event
 * does nothing.
 */
package com.vellania.profile;

import com.vellania.event.NotifyListener;
import com.vellania.util.AppConfig;

class ProfileDataListener implements NotifyListener {
	final VellaniaUserMainInfo profile;

	ProfileDataListener(VellaniaUserMainInfo vellaniaUserMainInfo) {
		profile = vellaniaUserMainInfo;
	}

	@Override
	public void onFriendAdded() {

	}

	@Override
	public void onHotFriendAdded() {

	}

	@Override
	public void onCountChanged(int id) {

	}

	@Override
	public void onShareCountChanged(int id) {

	}

	@Override
	public void onFriendUpdated(String data) {
		// 如果是我，刷新
		if (data != null && data.equals(AppConfig.account.fdid)) {
			profile.loadData();
		}

	}

	@Override
	public void onNotifyCleared() {

	}

	@Override
	public void onDialogRefresh() {

	}
}
