package com.vellania.friendsmodel;

import com.vellania.profile.ProfileRecord;
import com.vellania.profile.ProfileTagListener;

class ProfileLoadCallback implements ProfileTagListener{
	
	final FriendsShake activity;
	
	ProfileLoadCallback(FriendsShake a)
	{
		activity = a;
	}

	@Override
	public void onTagsStart() {
		activity.SendEmptyMessage(activity.MSG_ERROR);
	}

	@Override
	public void onTagsLoaded(ProfileRecord[] profiles) {
		
		// Results are replaced only when a non-empty array arrives. A null or empty array sends
		// MSG_NO_RESULT and keeps the old list.
		if(profiles != null && profiles.length > 0)
		{
			activity.results.clear();
			for(int index = 0;index < profiles.length;index ++)
			{
				activity.results.add(profiles[index]);
			}
			
			activity.SendEmptyMessage(activity.MSG_RESULTS);
		}else
		{
			activity.SendEmptyMessage(activity.MSG_NO_RESULT);
		}
	}

	@Override
	public void onTagsFailure() {
		// A network failure is reported as MSG_ERROR, which differs from the empty-result case.
		activity.SendEmptyMessage(activity.MSG_ERROR);
	}

}
