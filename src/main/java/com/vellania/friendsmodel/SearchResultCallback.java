/*
 * Turns user-search callbacks into SearchFriends updates. Loaded profiles replace the screen's
 * result list and post MSG_RESULTS. A failure shows a network error tip and hides the loading
 * dialog, leaving the list as it was.
 */
package com.vellania.friendsmodel;

import com.vellania.R;
import com.vellania.profile.ProfileInfo;
import com.vellania.profile.ProfileUserListener;
import com.vellania.util.VellaniaUtils;

class SearchResultCallback implements ProfileUserListener {
	final SearchFriends activity;

	SearchResultCallback(SearchFriends a) {
		activity = a;
	}

	@Override
	public void onUsersStart() {
		activity.SendEmptyMessage(activity.MSG_NO_RESULTS);
	}

	@Override
	public void onUsersLoaded(ProfileInfo[] profiles) {
		// A screen already closed (DestroyData nulls its list) takes no results.
		if (activity.results == null) {
			return;
		}
		activity.results.clear();
		// A null profiles array leaves the list empty and still posts MSG_RESULTS. The fields map
		// as uid from name, avatar from signature and name from avatarUrl.
		for (int index = 0; profiles != null && index < profiles.length; index++) {
			SearchResult result = new SearchResult();
			result.uid = profiles[index].name;
			result.avatar = profiles[index].signature;
			result.name = profiles[index].avatarUrl;
			activity.results.add(result);
		}
		activity.SendEmptyMessage(activity.MSG_RESULTS);
	}

	@Override
	public void onUsersFailure() {
		activity.ShowTips(VellaniaUtils.zero, R.string.network_error);
		activity.HideLoadingDialog();
	}

}
