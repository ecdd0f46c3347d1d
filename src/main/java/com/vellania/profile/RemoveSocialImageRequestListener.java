/*
 * Handles the result of the request started by RemoveSocialImageDialogListener. onTitleLoaded
 * treats the returned ID as the new head: it updates AccountManager2, AppConfig.account.head and
 * the screen, and records the ID in FriendProfileStore under the shown user's name. It then hides
 * the loading dialog and passes true to setExpiredAndNotify for the logged-in account. The other
 * two callbacks show a tip and hide the dialog.
 */
package com.vellania.profile;

import com.vellania.account.AccountManager2;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

/**
 * 请求回调接口
 */
class RemoveSocialImageRequestListener implements ProfileTitleListener {
	final RemoveSocialImageDialogListener parent;

	RemoveSocialImageRequestListener(
			RemoveSocialImageDialogListener removeSocialImageDialogListener) {
		parent = removeSocialImageDialogListener;
	}

	@Override
	public void onTitleLoaded(String id) {
		// 成功
		AccountManager2.getInstance(
				parent.profile).updateHead(id);

		AppConfig.account.head = id;
		parent.profile.onHeadChanged(id);

		// 设置缓存
		FriendProfileStore.getInstance(parent.profile)
				.setAvatarId(
						parent.profile.userInfo.name,
						id);

		parent.profile.HideLoadingDialog();

		FriendProfileStore.getInstance(
				parent.profile).setExpiredAndNotify(
				AppConfig.account.fdid, true);
	}

	@Override
	public void onTitleStart() {
		// 失败
		parent.profile
				.ShowTips(VellaniaUtils.zero,
						2131493180);

		parent.profile.HideLoadingDialog();
	}

	@Override
	public void onTitleFailure() {
		parent.profile.ShowTips(VellaniaUtils.zero,
				2131493256);

		parent.profile.HideLoadingDialog();
	}
}
