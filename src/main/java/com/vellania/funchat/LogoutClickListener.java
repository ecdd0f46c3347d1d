/*
 * Answers the logout button by showing a three-button dialog with the exit-account title and text.
 * Its buttons go to a LogoutDialogListener, which keeps this listener and, through it, the owning
 * screen.
 */
package com.vellania.funchat;

import android.view.View;

import com.vellania.ui.ThreeButtonDialog;

final class LogoutClickListener implements View.OnClickListener {
	final VellaniaMessageCenterForFragment fragment;

	LogoutClickListener(VellaniaMessageCenterForFragment fragment) {
		this.fragment = fragment;
	}
	
	/** 点击登出按钮 */
	@Override
	public void onClick(View view) {
		ThreeButtonDialog dialog = new ThreeButtonDialog(fragment);
		dialog.setContent(R.string.Dialog_exit_account);
		dialog.setTitle(R.string.Dialog_exit_account_title);
		dialog.setActionListener(new LogoutDialogListener(this));
		dialog.show();
	}
}
