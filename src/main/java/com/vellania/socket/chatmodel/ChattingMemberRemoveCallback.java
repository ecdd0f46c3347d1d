/*
 * Receives the outcome of removing one member from a session for ChattingMemberListView. Every
 * callback hides the loading dialog; the success and failure callbacks also show a tip.
 */
package com.vellania.socket.chatmodel;

import com.vellania.R;
import android.app.Activity;

import com.vellania.socket.pushmodel.PushManager;
import com.vellania.util.VellaniaUtils;

class ChattingMemberRemoveCallback implements MessageReceiver {

	final ChattingMemberListView activity;
	private final String memberId;
	
	ChattingMemberRemoveCallback(ChattingMemberListView activity,
			String memberId) {
		super();
		this.activity = activity;
		this.memberId = memberId;
	}

	@Override
	public void onConnect() {
		activity.HideLoadingDialog();
		activity.ShowTips(VellaniaUtils.zero,
				R.string.str_remove_user_success);
	}

	@Override
	public void onAppend(DialogInfo newInfo) {
		activity.HideLoadingDialog();
		
		// On success the push layer is notified for the dialog, and the activity's result is set
		// to OK with infochanged. The removed member then leaves the adapter, and membersJson is
		// replaced with the returned member array.
		PushManager.getInstance().notifyMessage(newInfo.dialogId);
		
		activity.resultIntent.putExtra("infochanged", true);
		activity.setResult(Activity.RESULT_OK, activity.resultIntent);
		
		// 移除指定用户
		activity.adapter.removeItemById(this.memberId);
		activity.membersJson = newInfo.members.toString();
	}

	@Override
	public void onDisconnect() {
		activity.HideLoadingDialog();
		activity.ShowTips(VellaniaUtils.zero, R.string.load_members_failed);
	}

	@Override
	public void onError() {
		activity.ShowTips(VellaniaUtils.zero, R.string.str_login_error);
		activity.HideLoadingDialog();
	}
}
