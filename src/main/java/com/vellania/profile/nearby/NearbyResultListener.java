/*
 * Receives the results of a nearby search. It converts each result into a NearbyUser in the
 * activity's shared list, then posts MSG_DATA_LOADED so that the handler refreshes the adapter on
 * the activity's thread. Start and failure callbacks show a tip and hide the loading dialog.
 */
package com.vellania.profile.nearby;

import com.vellania.core.CommonClass;
import com.vellania.profile.ProfileNearbyListener;
import com.vellania.profile.R;
import com.vellania.util.VellaniaUtils;

class NearbyResultListener implements ProfileNearbyListener {
	final FriendsNearBy activity;
	
	NearbyResultListener(FriendsNearBy activity) {
		this.activity = activity;
	}
	
	@Override
	public void onNearbyStart() {
		activity.ShowTips(VellaniaUtils.zero, activity.getString(R.string.nearby_searching));
		activity.HideLoadingDialog();
	}

	@Override
	public void onNearbyLoaded(NearbySearchResult[] items) {
		// The list is cleared even when items is null. In that case the screen shows an empty list
		// after MSG_DATA_LOADED.
		activity.users.clear();
		for (int index = 0; items != null && index < items.length; index++) {
			NearbyUser user = new NearbyUser(activity);
			user.userId = items[index].profile.name;
			user.nickname = items[index].profile.avatarUrl;
			user.signature = items[index].profile.birthday;
			user.gender = CommonClass
					.String2int(items[index].profile.city);
			user.distanceText = items[index].distanceText;
			user.lastActiveTime = items[index].updateTime;
			user.extraInfo = items[index].extraInfo;
			// The age string is derived from a long parsed out of a profile field by CommonClass
			// helpers.
			user.age = CommonClass.GetAgeFromDate(activity, CommonClass
					.String2long(items[index].profile.province));
			user.avatarUrl = items[index].profile.signature;
			activity.users.add(user);
		}
		// The adapter is not touched here. The refresh happens in HandleMessage once this message
		// is handled.
		activity.SendEmptyMessage(activity.MSG_DATA_LOADED);
	}

	@Override
	public void onNearbyFailure() {
		// On failure the previous users list stays as it was.
		activity.ShowTips(VellaniaUtils.zero, activity.getString(R.string.try_again));
		activity.HideLoadingDialog();
	}
}
