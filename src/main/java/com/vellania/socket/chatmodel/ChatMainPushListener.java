package com.vellania.socket.chatmodel;

import android.os.Message;

import com.vellania.socket.pushmodel.PushChannel;

/**
 * Turns push events into handler messages on chatView.
 */
class ChatMainPushListener implements PushChannel {
	final ChatMainView chatView;
	
	ChatMainPushListener(ChatMainView chatView) {
		this.chatView = chatView;
	}
	
	@Override
	public void onDialogChanged(long actid) {
		// Only changes to the current session's actId are forwarded.
		if (actid == chatView.currentSession.actId) {
			chatView.SendEmptyMessage(chatView.MSG_DIALOG_CHANGED);
		}
	}
	
	@Override
	public void onDisconnected() {
		chatView.SendEmptyMessage(chatView.MSG_PUSH_DISCONNECTED);
	}
	
	@Override
	public void onMessage(long actid) {
		// Every message triggers a refresh, whatever its actid.
		chatView.SendEmptyMessage(chatView.MSG_REFRESH);
	}
	
	@Override
	public void onUserState(String userId, int voiceSize) {
		// User state applies only to one-to-one chats, and only to the current friend. voiceSize
		// travels as arg1.
		if (!chatView.isMultiSession && userId != null) {
			try {
				if (userId.equals(chatView.currentSession.friendId)) {
					Message message = chatView.getObtainMessage();
					message.what = chatView.MSG_USER_STATE;
					message.arg1 = voiceSize;
					chatView.SendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onConnected() {
		chatView.SendEmptyMessage(chatView.MSG_PUSH_CONNECTED);
	}

	@Override
	public void onDialogMessage(String dialogId) {
		// A null current dialogId never matches, so no refresh is sent.
		if (chatView.currentSession.dialogId != null 
				&& chatView.currentSession.dialogId.equals(dialogId)) {
			chatView.SendEmptyMessage(chatView.MSG_REFRESH);
		}
	}
}
