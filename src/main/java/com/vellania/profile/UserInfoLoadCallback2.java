/*
 * Loads a friend's profile into the user-info screen. onJsonItem replaces info.friendInfo,
 * refreshes the shown data, hides loading and updates the options menu. onJsonStart and
 * onJsonFailure both send msgExitWithTip, and the raw JSON is ignored.
 */
package com.vellania.profile;

import org.json.JSONObject;

class UserInfoLoadCallback2 implements ProfileJsonListener {
	final VellaniaUserInfo info;
	
	UserInfoLoadCallback2(VellaniaUserInfo info) {
		this.info = info;
	}

	@Override
	public void onJsonStart() {
        info.SendEmptyMessage(info.msgExitWithTip);		
	}

	@Override
	public void onJsonLoaded(JSONObject json) {		
	}

	@Override
	public void onJsonItem(ProfileInfo item) {
		info.friendInfo = item;
		//刷新界面上相关的数据
		info.refreshUserInfo();	
		info.HideLoadingDialog();
		info.updateOptionsMenu();
		info.ChangeOptionsMenu();
	}

	@Override
	public void onJsonFailure() {
        info.SendEmptyMessage(info.msgExitWithTip);
	}
}
