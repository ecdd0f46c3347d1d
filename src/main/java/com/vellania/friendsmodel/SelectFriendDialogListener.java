package com.vellania.friendsmodel;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

/**
 * Closes the one-time contacts permission tip.
 */
class SelectFriendDialogListener implements ThreeButtonListener {
	final VellaniaSelectFriendActivity activity;

	SelectFriendDialogListener(VellaniaSelectFriendActivity a) {
		activity = a;
	}

	@Override
	public void onFirstButtonClick(Dialog dialog) {
		dialog.cancel();
	}

	@Override
	public void onLastButtonClick(Dialog dialog) {
		dialog.cancel();
	}

	@Override
	public void onDismiss(Dialog dialog) {
	}
}
