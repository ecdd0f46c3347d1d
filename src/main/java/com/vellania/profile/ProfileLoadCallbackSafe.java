/*
 * Applies a loaded profile JSON object to VellaniaUserMainInfo through the ProfileDataListener2
 * callbacks. onDataLoaded parses the personal, interests, apps, socialimage, friends and share
 * sections into the screen's fields. It then passes false to setExpiredAndNotify for the loaded
 * user, redraws, hides the loading dialog, rebuilds the menu and stops the refresh spinner. Start
 * and failure become handler messages.
 */
package com.vellania.profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.view.View;

import com.vellania.R;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

class ProfileLoadCallbackSafe implements ProfileDataListener2 {
	final VellaniaUserMainInfo profile;

	ProfileLoadCallbackSafe(VellaniaUserMainInfo vellaniaUserMainInfo) {
		profile = vellaniaUserMainInfo;
	}

	@Override
	public void onDataLoaded(JSONObject jo) {
		profile.rawUserJson = jo.toString();
		// userInfo is set here, before the name check below reads it.
		profile.userInfo = profile.parseUserInfo(VellaniaUtils
				.getJsonObject(jo, "personal"));
		// 解析兴趣
		JSONArray interestArray = VellaniaUtils
				.getJsonArray(jo, "interests");
		// Unlike ProfileLoadCallback, a missing interests array keeps the previous interests
		// value. It also skips the friend-info visibility change and initInterestViews.
		if (interestArray != null) {
			profile.interests = new String[interestArray
					.length()];
			// A bad entry ends the loop and is only printed, so the later slots stay null.
			try {
				for (int i = 0; i < interestArray.length(); i++) {
					String obj = interestArray.getString(i);
					profile.interests[i] = obj;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// 根据传入信息判断是否为自己信息
			if (!profile.userInfo.name
					.equals(AppConfig.account.fdid)) {
				// 非自己
				profile.findViewById(R.id.friendinfo_layout).setVisibility(View.VISIBLE);

				// 加载兴趣，
				profile.initInterestViews();
			} else {
				profile.findViewById(R.id.friendinfo_layout).setVisibility(View.GONE);
			}
		}
		profile.apps = profile.parseApps(VellaniaUtils
				.getJsonObject(jo, "apps"));
		profile.socialImages = profile
				.parseSocialImages(VellaniaUtils.getJsonObject(jo, "socialimage"));
		profile.friends = profile.parseFriends(VellaniaUtils
				.getJsonObject(jo, "friends"));
		// 解析分享信息
		profile.shareInfo = profile
				.parseShareInfo(VellaniaUtils.getJsonObject(jo, "share"));
		FriendProfileStore.getInstance(
				profile).setExpiredAndNotify(
				profile.userInfo.name, false);
		// 显示信息
		profile.updateViews();
		profile.HideLoadingDialog();
		// 刷新菜单
		profile.ChangeOptionsMenu();
		profile.refreshLayout
		.setRefreshing(false);
	}

	@Override
	public void onDataFailure() {
		profile.SendEmptyMessage(profile.MSG_LOAD_FAILED);
	}

	@Override
	public void onDataStart() {
		profile.SendEmptyMessage(profile.MSG_EXIT);
	}

	@Override
	public void onDataItem(ProfileInfo friend) {

		profile.refreshLayout
		.setRefreshing(false);
	}
}
