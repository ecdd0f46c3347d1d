/*
 * Three-button dialog callback for one member of the member list. The first button removes that
 * member through the activity, and every path, including the last button and dismissal, cancels
 * the dialog.
 */
package com.vellania.socket.chatmodel;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

class ChattingMemberDialogCallback implements ThreeButtonListener {
	
	final ChattingMemberListView activity;
	private final String memberId;

	ChattingMemberDialogCallback(ChattingMemberListView activity,
			String memberId) {
		super();
		this.activity = activity;
		this.memberId = memberId;
	}
	
	@Override
	public void onLastButtonClick(Dialog dialog) {
		dialog.cancel();
	}
	
	@Override
	public void onFirstButtonClick(Dialog dialog) {
		// 从会话中移除此用户
		activity.removeMember(this.memberId);
		dialog.cancel();
	}
	
	@Override
	public void onDismiss(Dialog dialog) {
		dialog.cancel();
	}
}
