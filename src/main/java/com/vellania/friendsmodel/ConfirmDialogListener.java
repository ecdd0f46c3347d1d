package com.vellania.friendsmodel;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;
import com.vellania.util.VellaniaUtils;

/**
 * Confirming opens the homepage of the user to add, where the request is sent; the other button
 * only closes the dialog.
 */
class ConfirmDialogListener implements ThreeButtonListener {
	final VellaniaSelectFriendActivity activity;
	private final String contact;

	ConfirmDialogListener(VellaniaSelectFriendActivity a, String contact) {
		activity = a;
		this.contact = contact;
	}

	@Override
	public void onFirstButtonClick(Dialog dialog) {
		dialog.cancel();
		VellaniaUtils.openUserHomepage(activity, contact, null);
	}

	@Override
	public void onLastButtonClick(Dialog dialog) {
		dialog.cancel();
	}

	@Override
	public void onDismiss(Dialog dialog) {
	}
}
