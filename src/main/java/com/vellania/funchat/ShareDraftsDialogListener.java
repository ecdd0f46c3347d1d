/*
 * Handles the saved-share-drafts dialog. The first button starts the share drafts activity from
 * the owning screen and then cancels the dialog. The last button and dismissal only cancel it.
 */
package com.vellania.funchat;

import android.app.Dialog;
import android.content.Intent;

import com.vellania.sharemodel.VellaniaShareDrafts;
import com.vellania.ui.ThreeButtonListener;

final class ShareDraftsDialogListener implements ThreeButtonListener {
	final VellaniaMessageCenterForFragment fragment;

	ShareDraftsDialogListener(VellaniaMessageCenterForFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastButtonClick(Dialog dialog) {
		dialog.cancel();
	}

	@Override
	public void onFirstButtonClick(Dialog dialog) {
		Intent i = new Intent(fragment, VellaniaShareDrafts.class);
		fragment.startActivity(i);
		dialog.cancel();
	}

	@Override
	public void onDismiss(Dialog dialog) {
		dialog.cancel();
	}
}
