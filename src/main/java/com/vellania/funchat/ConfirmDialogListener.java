package com.vellania.funchat;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

/**
 * Confirm dialog that passes content to showProgressDialog when the first button is pressed.
 */
final class ConfirmDialogListener implements ThreeButtonListener {
	private final String content;
	final VellaniaMessageCenterForFragment fragment;

	ConfirmDialogListener(VellaniaMessageCenterForFragment fragment, String content) {
		this.fragment = fragment;
		this.content = content;
	}

	/** 取消 */
	@Override
	public void onLastButtonClick(Dialog dialog) {
		// Cancel closes the dialog without exiting.
		dialog.cancel();
	}

	/** 确定 */
	@Override
	public void onFirstButtonClick(Dialog dialog) {
		// The download starts before the dialog is dismissed.
		fragment.showProgressDialog(content);
		dialog.dismiss();
	}

	@Override
	public void onDismiss(Dialog dialog) {
		dialog.dismiss();
	}
}
