/*
 * Feeds location-client results into the nearby activity. Only the first non-null fix of a request
 * is stored. Every null result, and that first fix, posts MSG_LOCATION_READY.
 */
package com.vellania.profile.nearby;

import com.baidu.location.BDLocationListener;

public class LocationListener implements BDLocationListener {
	final FriendsNearBy activity;
	
	public LocationListener(FriendsNearBy activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceiveLocation(com.baidu.location.BDLocation location) {
		// A null result still triggers the ready message, so the search runs with an empty
		// location string instead of waiting for the timeout.
		if (location == null) {
			activity.SendEmptyMessage(activity.MSG_LOCATION_READY);
		} else if (activity.location == null) {
			activity.location = location;
			activity.SendEmptyMessage(activity.MSG_LOCATION_READY);
		}
	}

	@Override
	public void onReceivePoi(com.baidu.location.BDLocation arg0) {

	}
}
