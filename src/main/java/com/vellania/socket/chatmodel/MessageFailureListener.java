/*
 * Called by ChattingMessageQueue with the id of a dropped, unsent message.
 */
package com.vellania.socket.chatmodel;

public interface MessageFailureListener {
	public void onSendFailed(long msgId);
}
