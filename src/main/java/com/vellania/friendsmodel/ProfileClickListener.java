/*
 * Opens the homepage named by profile.name of the ProfileRecord that ProfileListAdapter sets as
 * the row tag. Rows without a tag do nothing.
 */
package com.vellania.friendsmodel;

import android.view.View;

import com.vellania.profile.ProfileRecord;
import com.vellania.util.VellaniaUtils;

class ProfileClickListener implements View.OnClickListener {

	final FriendsShake activity;
	
	ProfileClickListener(FriendsShake a){
		activity = a;
	}
	@Override
	public void onClick(View v) {
		ProfileRecord record = (ProfileRecord) v.getTag();
		if(record != null)
		{
			VellaniaUtils.openUserHomepage(activity, record.profile.name,null);
		}
	}

}
