/*
 * Connects the three-button exit dialog to the nearby screen. The last button and a dismiss both
 * close the activity. The first button only closes the dialog.
 */
package com.vellania.profile.nearby;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

/**
 * The dialog calls this back. Two of its three paths end the activity before the dialog is
 * cancelled.
 */
class DialogActionListener implements ThreeButtonListener {
	final FriendsNearBy activity;
	
	DialogActionListener(FriendsNearBy activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLastButtonClick(Dialog dialog) {
		activity.Exit();
		dialog.cancel();
	}

	@Override
	public void onFirstButtonClick(Dialog dialog) {
		dialog.cancel();
	}

	@Override
	public void onDismiss(Dialog dialog) {
		activity.Exit();
		dialog.cancel();
	}
}
