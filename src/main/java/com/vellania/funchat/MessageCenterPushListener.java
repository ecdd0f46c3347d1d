/*
 * Uses the push channel only to receive acknowledgements. onAck posts msgUpdateTime to the message
 * center with the ack boxed as a Long in obj, and every other channel method has an empty body.
 */
package com.vellania.funchat;

import android.os.Message;

import com.vellania.socket.pushmodel.PushChannel;

class MessageCenterPushListener implements PushChannel{

	final VellaniaMessageCenter messageCenter;
	MessageCenterPushListener(VellaniaMessageCenter messageCenter){
		this.messageCenter = messageCenter;
	}

	@Override
	public void disconnect() {
	}

	@Override
	public void onAck(long ack) {
		Message m = messageCenter.getObtainMessage();
		m.what = messageCenter.msgUpdateTime;
		m.obj = (Long)ack;
		messageCenter.SendMessage(m);
	}

	@Override
	public void sendMessage(String message) {
	}

	@Override
	public void connect(String serverIp, int serverPort) {
	
	}

	@Override
	public void reconnect() {
	}

	@Override
	public void onAckTimeout(long ack) {
	}

}
