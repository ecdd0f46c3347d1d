/*
 * Three-button dialog callback tied to one draft position: the first button deletes that draft
 * before cancelling, while the last button and dismissal only cancel the dialog.
 */
package com.vellania.sharemodel;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

class DraftDialogListener implements ThreeButtonListener {
	private final int position;
	final VellaniaShareDrafts drafts;
	
	DraftDialogListener(final VellaniaShareDrafts drafts, final int position) {
		this.drafts = drafts;
		this.position = position;
	}

	@Override
	public void onLastButtonClick(Dialog dialog) {
		dialog.cancel();
	}

	@Override
	public void onFirstButtonClick(Dialog dialog) {
		drafts.deleteDraft(position);
		dialog.cancel();
	}

	@Override
	public void onDismiss(Dialog dialog) {
		dialog.cancel();
	}
}
