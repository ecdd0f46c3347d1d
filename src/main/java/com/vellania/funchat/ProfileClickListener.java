/*
 * Opens the logged-in user's own profile. A click closes the drawer, then starts the user info
 * activity with the account's fdid as the "fdid" extra.
 */
package com.vellania.funchat;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.util.AppConfig;

final class ProfileClickListener implements View.OnClickListener {
	final VellaniaMessageCenterForFragment fragment;

	ProfileClickListener(VellaniaMessageCenterForFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.closeDrawer();
		// The clicked view's Context builds the Intent, while the owning screen starts it.
		Context context = v.getContext();
		Intent it = new Intent(context,
				VellaniaUserMainInfo.class);
		it.putExtra("fdid", AppConfig.account.fdid);
		fragment.startActivity(it);
	}
}
