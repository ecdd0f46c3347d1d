/*
 * Applies a loaded profile JSON object to the VellaniaUserMainInfo screen. onJsonLoaded stores the
 * raw text and parses the personal, interests, apps, socialimage, friends and share sections into
 * the screen's fields. It shows the friend-info layout only for other users and passes false to
 * setExpiredAndNotify. It then redraws, hides the loading dialog, stops the refresh spinner and
 * rebuilds the menu. Start and failure are forwarded as handler messages.
 */
package com.vellania.profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.view.View;

import com.vellania.R;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

class ProfileLoadCallback implements ProfileJsonListener {
	final VellaniaUserMainInfo profile;

	ProfileLoadCallback(VellaniaUserMainInfo vellaniaUserMainInfo) {
		profile = vellaniaUserMainInfo;
	}

	@Override
	public void onJsonLoaded(JSONObject jo) {
		// 成功读取用户信息
		profile.rawUserJson = jo.toString();
		// userInfo must be parsed first, because its name decides below whether the friend-info
		// layout is shown.
		profile.userInfo = profile.parseUserInfo(VellaniaUtils
				.getJsonObject(jo, "personal"));

		// 解析兴趣
		JSONArray interestArray = VellaniaUtils
				.getJsonArray(jo, "interests");
		// A missing interests array gives an empty array, so interests is never null afterwards.
		// For example, 3 entries give a length-3 array.
		profile.interests = new String[interestArray == null ? 0
				: interestArray.length()];
		// An exception at one entry ends the loop and is only printed, leaving the later slots
		// null.
		try {
			for (int i = 0; interestArray != null && i < interestArray.length(); i++) {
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

		profile.apps = profile.parseApps(VellaniaUtils
				.getJsonObject(jo, "apps"));
		profile.socialImages = profile
				.parseSocialImages(VellaniaUtils.getJsonObject(jo, "socialimage"));

		profile.friends = profile.parseFriends(VellaniaUtils
				.getJsonObject(jo, "friends"));

		// 解析分享信息
		profile.shareInfo = profile
				.parseShareInfo(VellaniaUtils.getJsonObject(jo, "share"));

		// The call runs after all fields are set and before updateViews, keyed by the loaded
		// user's name.
		FriendProfileStore.getInstance(
				profile).setExpiredAndNotify(
				profile.userInfo.name, false);

		// 显示信息
		profile.updateViews();

		profile.HideLoadingDialog();
		profile.refreshLayout
				.setRefreshing(false);
		profile.ChangeOptionsMenu();
	}

	@Override
	public void onJsonStart() {
		profile.SendEmptyMessage(profile.MSG_EXIT);
	}

	@Override
	public void onJsonFailure() {
		profile.SendEmptyMessage(profile.MSG_LOAD_FAILED);
	}

	@Override
	public void onJsonItem(ProfileInfo friend) {

		profile.refreshLayout.setRefreshing(false);
	}
}
