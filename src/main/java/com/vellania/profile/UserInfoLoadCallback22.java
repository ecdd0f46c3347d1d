/*
 * Loads a friend's profile into the user-info screen. onDataItem replaces info.friendInfo,
 * refreshes the shown data, hides loading and updates the options menu. onDataStart and
 * onDataFailure both send msgExitWithTip, and the raw JSON is ignored.
 */
package com.vellania.profile;

import org.json.JSONObject;

class UserInfoLoadCallback22 implements ProfileDataListener2 {
	final VellaniaUserInfo info;
	
	UserInfoLoadCallback22(VellaniaUserInfo info) {
		this.info = info;
	}

	@Override
	public void onDataStart() {
        info.SendEmptyMessage(info.msgExitWithTip);		
	}

	@Override
	public void onDataLoaded(JSONObject json) {		
	}

	@Override
	public void onDataItem(ProfileInfo item) {
		info.friendInfo = item;
		//刷新界面上相关的数据
		info.refreshUserInfo();	
		info.HideLoadingDialog();
		info.updateOptionsMenu();
		info.ChangeOptionsMenu();
	}

	@Override
	public void onDataFailure() {
        info.SendEmptyMessage(info.msgExitWithTip);
	}
}
