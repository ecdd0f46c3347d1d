/*
 * Takes one location fix for FriendsShake. Each callback stops the client, and a non-null location
 * is saved as lastLocation and then MSG_RETRY is posted.
 */
package com.vellania.friendsmodel;

public class LocationReceiver implements com.baidu.location.BDLocationListener {

	final FriendsShake activity;

	public LocationReceiver(FriendsShake a) {
		activity = a;
	}

	@Override
	public void onReceiveLocation(com.baidu.location.BDLocation location) {
		activity.locationClient.stop();
		if (location != null) {
			activity.lastLocation = location;
			activity.SendEmptyMessage(activity.MSG_RETRY);
		}
	}

	@Override
	public void onReceivePoi(com.baidu.location.BDLocation location) {
	}

}
