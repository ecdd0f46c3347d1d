/*
 * Closes the drawer, then opens the user info screen for the logged-in account's fdid; the intent
 * is built from the clicked view's context but started from the message center.
 */
package com.vellania.funchat;

import android.content.Intent;
import android.view.View;

import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.util.AppConfig;

class ProfileClickListener2 implements View.OnClickListener
{
	final VellaniaMessageCenter center;

	ProfileClickListener2(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public void onClick(View v)
	{
		center.closeDrawer();
		Intent intent = new Intent(v.getContext(), VellaniaUserMainInfo.class);
		intent.putExtra("fdid", AppConfig.account.fdid);
		center.startActivity(intent);
	}
}
