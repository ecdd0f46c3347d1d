/*
 * Handles a member update reply for ChattingMemberListView. onAppend notifies the push layer for
 * the dialog, rebuilds the adapter from the returned members, saves them as membersJson, and sets
 * RESULT_OK with infochanged. onRefresh, onClear and onError each hide the loading dialog and show
 * an error tip, though not in the same order.
 */
package com.vellania.socket.chatmodel;

import com.vellania.R;
import android.app.Activity;

import com.vellania.socket.pushmodel.PushManager;
import com.vellania.util.VellaniaUtils;

class ChattingMemberUpdateCallback implements MessageCallback {
	
	final ChattingMemberListView activity;

	ChattingMemberUpdateCallback(ChattingMemberListView activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		activity.HideLoadingDialog();
		activity.ShowTips(VellaniaUtils.zero, 
				R.string.str_load_sessions_error);
	}

	@Override
	public void onAppend(DialogInfo newInfo) {
		activity.HideLoadingDialog();
		
		PushManager.getInstance().notifyMessage(newInfo.dialogId);
		
		activity.resultIntent.putExtra("infochanged", true);

		// 替换新的会话信息
		activity.adapter.setItemsFromJson(newInfo.members);
		activity.membersJson = newInfo.members.toString();
		
		activity.setResult(Activity.RESULT_OK, activity.resultIntent);
	}

	@Override
	public void onClear() {
		activity.ShowTips(VellaniaUtils.zero,
				R.string.load_members_failed);
		activity.HideLoadingDialog();
	}

	@Override
	public void onError() {
		activity.ShowTips(VellaniaUtils.zero, R.string.str_remove_user_error);
		activity.HideLoadingDialog();
	}
}
