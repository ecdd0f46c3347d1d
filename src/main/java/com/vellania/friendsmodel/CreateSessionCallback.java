package com.vellania.friendsmodel;

import com.vellania.R;
import android.app.Activity;
import android.content.Intent;

import com.vellania.socket.chatmodel.DialogInfo;
import com.vellania.socket.chatmodel.MessageSender;
import com.vellania.util.VellaniaUtils;

/**
 * Answer to creating a group chat from two or more picked friends. The new session, already
 * stored, is returned as "newsessionid" in MODE_BLACK and opened otherwise.
 */
class CreateSessionCallback implements MessageSender {
	final VellaniaSelectFriendActivity activity;

	CreateSessionCallback(VellaniaSelectFriendActivity a) {
		activity = a;
	}

	@Override
	public void onStart() {
		activity.HideLoadingDialog();
		activity.ShowTips(VellaniaUtils.zero, R.string.create_group_failed);
	}

	@Override
	public void onAppend(DialogInfo session) {
		activity.HideLoadingDialog();
		if (activity.viewType == FriendsConstants.MODE_BLACK) {
			Intent intent = new Intent();
			intent.putExtra("newsessionid", session.id.longValue());
			activity.setResult(Activity.RESULT_OK, intent);
		} else {
			VellaniaUtils.startChatActivity(activity, session.id.longValue(), -1, null);
		}
		activity.Exit();
	}

	@Override
	public void onStop() {
		activity.HideLoadingDialog();
		activity.ShowTips(VellaniaUtils.zero, R.string.network_error);
	}
}
