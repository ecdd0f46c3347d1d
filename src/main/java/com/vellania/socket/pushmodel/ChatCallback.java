/*
 * On a message timeout, marks that message in the chat list storage as STATE_RECEIVED and passes
 * -1 as the extra value.
 */
package com.vellania.socket.pushmodel;

import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.socket.chatmodel.ChatListStorage;

class ChatCallback implements TimeoutListener {

	final PushClient owner;

	ChatCallback(PushClient owner) {
		this.owner = owner;
	}

	@Override
	public void onTimeout(long msgId) {
		ChatListStorage.getInstance(PushClient.context).updateStatus(msgId,
				ChatConstants.STATE_RECEIVED, -1L);
	}
}
