/*
 * A per-row data holder built by NearbyResultListener. NearbyUserAdapter reads it to draw a row
 * and attaches it as the row's tag.
 */
package com.vellania.profile.nearby;

import org.json.JSONObject;

class NearbyUser {
	NearbyUser(FriendsNearBy activity) {
		this.activity = activity;
		age = null;
		userId = null;
		nickname = null;
		avatarUrl = null;
		signature = null;
		region = null;
		gender = 0;
		lastActiveTime = 0l;
		distanceText = null;
		extraInfo = null;
	}
	
	final FriendsNearBy activity;
	/**
	 * Kept as text because it is shown directly in the age TextView.
	 */
	String age;
	/*[User Information]*/
	String userId;
	String nickname;
	String avatarUrl;
	String signature;
	String region;
	int gender;
	long lastActiveTime; //last active time
	
	/*[Location]*/
	String distanceText;
	JSONObject extraInfo;
}
