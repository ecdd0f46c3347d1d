package com.vellania.friendsmodel;

public class LocationReceiver implements com.baidu.location.c {

	final FriendsShake activity;

	public LocationReceiver(FriendsShake a) {
		activity = a;
	}

	@Override
	public void a(com.baidu.location.a location) {
		// This is called on every callback, even when location is null. A fix is stored and
		// MSG_RETRY sent only when it is non-null.
		activity.locationClient.d();
		if (location != null) {
			activity.lastLocation = location;
			activity.SendEmptyMessage(activity.MSG_RETRY);
		}
	}

	@Override
	public void b(com.baidu.location.a location) {
	}

}
