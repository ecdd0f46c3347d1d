/*
 * Click handler bound to one ProfileInfo. A click starts another VellaniaUserMainInfo screen with
 * that profile's name as the "fdid" extra.
 */
package com.vellania.profile;

import android.content.Intent;
import android.view.View;

/**
 * 點擊後打開好友的資料頁
 */
class ProfileOpenListener implements View.OnClickListener {
	final VellaniaUserMainInfo profile;

	ProfileOpenListener(
			VellaniaUserMainInfo profile, final ProfileInfo peopleClose) {
		this.profile = profile;
		friend = peopleClose;
	}

	private final ProfileInfo friend;

	@Override
	public void onClick(View p1) {

		Intent intent = new Intent(profile,
				VellaniaUserMainInfo.class);
		intent.putExtra("fdid", friend.name);
		profile.startActivity(intent);

	}
}
