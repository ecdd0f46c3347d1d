/*
 * Handles a two-item list dialog for one chosen image ID. Item 0 shows a loading dialog and sends
 * the ID through FriendRepository.fetchVisitors with a BlockUserRequestListener. Item 1 opens the
 * delete dialog for the ID. Both items refuse an ID equal to the profile's headId.
 */
package com.vellania.profile;

import android.app.Dialog;

import com.vellania.ui.ListDialogListener;
import com.vellania.util.VellaniaUtils;

/**
 *	列表对话框回调
 */
class BlockUserDialogListener implements ListDialogListener {
	final VellaniaUserMainInfo profile;

	/**
	 * 选中的图片 ID
	 */
	private final String userId;

	BlockUserDialogListener(
			VellaniaUserMainInfo profile, String id) {
		this.profile = profile;
		userId = id;
	}

	@Override
	public void onCancel(Dialog dialog) {
		// 取消
		dialog.cancel();
	}

	@Override
	public void onItemSelected(Dialog dialog, int id) {
		// 点击了列表项
		switch (id) {
		case 0:
			// When the ID equals headId, only a tip is shown; the break still reaches
			// dialog.cancel() below.
			if (userId.equals(profile.headId)) {
				profile.ShowTips(VellaniaUtils.zero, 2131493182);
				break;
			}

			profile.ShowLoadingDialog(2131493374, false);

			FriendRepository.getInstance().fetchVisitors(profile, userId,
					new BlockUserRequestListener(this));

			break;
		case 1:
			if (userId.equals(profile.headId)) {
				profile.ShowTips(VellaniaUtils.zero, 2131493181);
			} else {
				profile.showFriendDeleteDialog(userId);
			}
			break;
		default:
			break;
		}
		dialog.cancel();
	}
}
