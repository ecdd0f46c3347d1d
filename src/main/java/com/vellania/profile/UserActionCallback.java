/*
 * Handles the outcome of a user action on the user-info screen. On success it sets
 * friendInfo.gender to 0, clears that friend's blacklist flag in the profile store, updates the
 * custom icon, hides loading and refreshes the options menu. The start and failure events hide
 * loading and show a different tip each.
 */
package com.vellania.profile;

import com.vellania.util.VellaniaUtils;

class UserActionCallback implements ProfileSaveListener {
	final VellaniaUserInfo info;
	
	UserActionCallback(VellaniaUserInfo info) {
		this.info = info;
	}

	@Override
	public void onSaveStart() {
		info.HideLoadingDialog();
		info.ShowTips(VellaniaUtils.zero, R.string.operationFailureMessage);
	}

	@Override
	public void onSaveSuccess() {
		info.friendInfo.gender = 0;
		
		// 从黑名单中删除
		FriendProfileStore.getInstance(info).setBlack(info.friendInfo.name, false);
		info.updateCustomIcon();
		info.HideLoadingDialog();
		info.updateOptionsMenu();
		info.ChangeOptionsMenu();
	}

	@Override
	public void onSaveFailure() {
		info.HideLoadingDialog();
		info.ShowTips(VellaniaUtils.zero, R.string.operationFailureMessage2);
	}
}
