/*
 * Turns push-channel events into handler messages on the chat view. Ack timeouts reload the
 * session, acks and matching sends refresh it, disconnect deletes the dialog, and reconnect blocks
 * it. Connect carries typing state for one-to-one chats.
 */
package com.vellania.socket.chatmodel;

import android.os.Message;

import com.vellania.socket.pushmodel.PushChannel;

class ChatMainPushListener implements PushChannel {
	final ChatMainView chatView;
	
	ChatMainPushListener(ChatMainView chatView) {
		this.chatView = chatView;
	}
	
	@Override
	public void onAckTimeout(long actid) {
		// Only changes to the current session are forwarded.
		if (actid == chatView.currentSession.id) {
			chatView.SendEmptyMessage(chatView.MSG_RELOAD_SESSION);
		}
	}
	
	@Override
	public void disconnect() {
		chatView.SendEmptyMessage(chatView.MSG_DELETE_DIALOG);
	}
	
	@Override
	public void onAck(long actid) {
		chatView.SendEmptyMessage(chatView.MSG_REFRESH_SESSION);
	}
	
	@Override
	public void connect(String userId, int voiceSize) {
		// Only one-to-one chats whose partner id matches userId post MSG_TYPING_STATE, with
		// voiceSize in arg1. Any exception here, such as a null currentSession, is printed and
		// dropped.
		if (!chatView.isMultiSession && userId != null) {
			try {
				if (userId.equals(chatView.currentSession.fdid)) {
					Message message = chatView.getObtainMessage();
					message.what = chatView.MSG_TYPING_STATE;
					message.arg1 = voiceSize;
					chatView.SendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void reconnect() {
		chatView.SendEmptyMessage(chatView.MSG_BLOCK_DIALOG);
	}

	@Override
	public void sendMessage(String dialogId) {
		// The refresh is posted only when the sent message belongs to the open dialog. A null
		// dialogId on the current session skips it.
		if (chatView.currentSession.dialogId != null 
				&& chatView.currentSession.dialogId.equals(dialogId)) {
			chatView.SendEmptyMessage(chatView.MSG_REFRESH_SESSION);
		}
	}
}
