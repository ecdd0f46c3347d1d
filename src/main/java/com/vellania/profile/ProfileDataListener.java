package com.vellania.profile;

import com.vellania.event.NotifyListener;
import com.vellania.util.AppConfig;

class ProfileDataListener implements NotifyListener {
	final VellaniaUserMainInfo profile;

	ProfileDataListener(VellaniaUserMainInfo vellaniaUserMainInfo) {
		profile = vellaniaUserMainInfo;
	}

	@Override
	public void a() {

	}

	@Override
	public void b() {

	}

	@Override
	public void a(int id) {

	}

	@Override
	public void b(int id) {

	}

	/**
	 * Reloads only when the notified id is the signed-in user's. Null, other ids and all other
	 * events are ignored.
	 */
	@Override
	public void a(String data) {
		// 如果是我，刷新
		if (data != null && data.equals(AppConfig.account.userId)) {
			profile.loadData();
		}

	}

	@Override
	public void c() {

	}

	@Override
	public void d() {

	}
}
