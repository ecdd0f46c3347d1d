/*
 * Handles the reply to adding members for ChattingMemberListView. onAppend stores the new session
 * id and infochanged in the result intent and rebuilds the member list from the returned members.
 * It then marks the activity as multiSession with the returned dialog id before setting RESULT_OK.
 * onStart and onStop only hide the loading dialog and show an error tip.
 */
package com.vellania.socket.chatmodel;

import com.vellania.R;
import android.app.Activity;

import com.vellania.util.VellaniaUtils;

class ChattingMemberSessionCallback implements MessageSender {
	
	final ChattingMemberListView activity;
	
	ChattingMemberSessionCallback(ChattingMemberListView activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
		activity.HideLoadingDialog();
		activity.ShowTips(VellaniaUtils.zero, R.string.str_add_user_error);
	}

	@Override
	public void onAppend(DialogInfo newInfo) {
		activity.resultIntent.putExtra("newsessionid", newInfo.id);
		activity.resultIntent.putExtra("infochanged", true);

		// 替换新的会话信息
		activity.adapter.setItemsFromJson(newInfo.members);
		activity.membersJson = newInfo.members.toString();
		activity.multiSession = true;
		activity.dialogId = newInfo.dialogId;
		
		activity.setResult(Activity.RESULT_OK, activity.resultIntent);
		activity.HideLoadingDialog();
	}

	@Override
	public void onStop() {
		activity.HideLoadingDialog();
		activity.ShowTips(VellaniaUtils.zero, R.string.load_members_failed);
	}
}
