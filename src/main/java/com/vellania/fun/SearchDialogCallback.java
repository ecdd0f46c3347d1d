/*
 * Handles the three-button dialog for SearchActivity. The last button and dismissal both exit the
 * activity before cancelling, while the first button only closes the dialog.
 */
package com.vellania.fun;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

class SearchDialogCallback implements ThreeButtonListener {
	final SearchActivity activity;

	SearchDialogCallback(SearchActivity activity) {
		this.activity = activity;
	}

	public void onLastButtonClick(Dialog dialog) {
		activity.Exit();
		dialog.cancel();
	}

	public void onFirstButtonClick(Dialog dialog) {
		dialog.cancel();
	}

	public void onDismiss(Dialog dialog) {
		activity.Exit();
		dialog.cancel();
	}
}
