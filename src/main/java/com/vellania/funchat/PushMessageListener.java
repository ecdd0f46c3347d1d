/*
 * Implements PushChannel for MessageCenterFragment, but only onAck acts: it posts MSG_CLEAR_UNREAD
 * with the acknowledged id boxed as a Long in obj. Connect, send, reconnect, disconnect and ack
 * timeouts are ignored.
 */
package com.vellania.funchat;

import android.os.Message;

import com.vellania.socket.pushmodel.PushChannel;

class PushMessageListener implements PushChannel {
	final MessageCenterFragment fragment;
	
	PushMessageListener(MessageCenterFragment messagecenterfragment)
	{
		super();
		fragment = messagecenterfragment;
	}

	public void connect(String s, int i)
	{
	}

	public void disconnect()
	{
	}

	public void onAck(long id)
	{
		Message message = fragment.obtainMessage();
		message.what = fragment.MSG_CLEAR_UNREAD;
		message.obj = Long.valueOf(id);
		fragment.sendMessageToHandler(message);
	}

	public void onAckTimeout(long id)
	{
	}

	public void reconnect()
	{
	}

	public void sendMessage(String s)
	{
	}
}
