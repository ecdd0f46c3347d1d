/*
 * Handles the three shown dialog callbacks (first button, last button, dismiss) the same way. Each
 * one cancels the dialog and then exits the chat view, so any choice closes the chat.
 */
package com.vellania.socket.chatmodel;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

class ChatMainDialogCancelListener implements ThreeButtonListener {
	final ChatMainView chatView;
	
	ChatMainDialogCancelListener(ChatMainView chatView) {
		this.chatView = chatView;
	}
	
	@Override
	public void onLastButtonClick(Dialog dialog) {
		dialog.cancel();
		chatView.Exit();
	}

	@Override
	public void onFirstButtonClick(Dialog dialog) {
		dialog.cancel();
		chatView.Exit();
	}

	@Override
	public void onDismiss(Dialog dialog) {
		dialog.cancel();
		chatView.Exit();
	}
}
