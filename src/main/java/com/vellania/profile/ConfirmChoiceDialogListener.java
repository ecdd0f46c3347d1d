/*
 * Handles a two-item list dialog. Item 0 calls pickImage and item 1 calls openAvatarPicker, each
 * passing the flag given at construction. Any other index only closes the dialog.
 */
package com.vellania.profile;

import android.app.Dialog;

import com.vellania.ui.ListDialogListener;

class ConfirmChoiceDialogListener implements ListDialogListener {
	final VellaniaUserMainInfo profile;
	private final boolean flag;

	ConfirmChoiceDialogListener(
			VellaniaUserMainInfo vellaniaUserMainInfo, boolean flag) {
		profile = vellaniaUserMainInfo;
		this.flag = flag;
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
			profile.pickImage(flag);
			break;
		case 1:
			profile.openAvatarPicker(flag);
			break;
		default:
			break;
		}
		dialog.cancel();
	}
}
