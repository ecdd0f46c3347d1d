/*
 * When the callback fires, it sets the shown user's cached profile type to 5 in
 * FriendProfileStore, keyed by userInfo.name.
 */
package com.vellania.profile;

import com.vellania.friendsmodel.SimpleCallback;

/**
 * 请求回调
 */
class FriendAddedCallback implements SimpleCallback {
	final VellaniaUserMainInfo profile;

	FriendAddedCallback(VellaniaUserMainInfo vellaniaUserMainInfo) {
		profile = vellaniaUserMainInfo;
	}

	@Override
	public void a() {
		// 更新缓存中的好友状态
		FriendProfileStore.getInstance(
				profile).setProfileType(
				profile.userInfo.name, 5);
	}
}
