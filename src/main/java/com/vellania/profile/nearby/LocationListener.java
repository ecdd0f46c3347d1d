package com.vellania.profile.nearby;

import com.baidu.location.c;

public class LocationListener implements c {
	final FriendsNearBy activity;
	
	public LocationListener(FriendsNearBy activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(com.baidu.location.a location) {
		if (location == null) {
			activity.SendEmptyMessage(activity.MSG_LOCATION_READY);
		} else if (activity.location == null) {
			activity.location = location;
			activity.SendEmptyMessage(activity.MSG_LOCATION_READY);
		}
	}

	@Override
	public void b(com.baidu.location.a arg0) {

	}
}
