/*
 * Opens VellaniaUserMainInfo on click, passing the current account's fdid under the "fdid" extra
 * and starting it from the clicked view's context rather than the stored setting.
 */
package com.vellania.setting;

import android.content.Intent;
import android.view.View;

import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.util.AppConfig;

class ProfileClickListener implements View.OnClickListener {
	final VellaniaSetting setting;

	ProfileClickListener(final VellaniaSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), VellaniaUserMainInfo.class);
		intent.putExtra("fdid", AppConfig.account.fdid);
		v.getContext().startActivity(intent);
	}

}
