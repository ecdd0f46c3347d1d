/*
 * Receives the result of the request started by BlockUserDialogListener. onTitleLoaded treats the
 * returned ID as the account's head: it writes it to AccountManager2, AppConfig.account and the
 * screen, and records it in FriendProfileStore. It then hides the loading dialog and passes true
 * to setExpiredAndNotify. The other two callbacks show a tip and hide the dialog.
 */
package com.vellania.profile;

import com.vellania.account.AccountManager2;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

class BlockUserRequestListener implements ProfileTitleListener {
	final BlockUserDialogListener parent;

	BlockUserRequestListener(BlockUserDialogListener blockUserDialogListener) {
		super();
		parent = blockUserDialogListener;
	}

	@Override
	public void onTitleLoaded(String id) {
		AccountManager2.getInstance(parent.profile)
				.updateHead(id);

		AppConfig.account.head = id;
		parent.profile.onHeadChanged(id);

		FriendProfileStore.getInstance(
				parent.profile).setAvatarId(
				parent.profile.userInfo.name,
				id);

		parent.profile.HideLoadingDialog();

		// This cache entry is keyed by the logged-in account's fdid, while setAvatarId above is
		// keyed by the shown user's name.
		FriendProfileStore
				.getInstance(parent.profile)
				.setExpiredAndNotify(
						AppConfig.account.fdid, true);
	}

	@Override
	public void onTitleStart() {
		// 失败
		parent.profile.ShowTips(VellaniaUtils.zero,
				2131493180);

		parent.profile.HideLoadingDialog();
	}

	@Override
	public void onTitleFailure() {
		parent.profile.ShowTips(VellaniaUtils.zero, 2131493256);
		parent.profile.HideLoadingDialog();
	}
}
