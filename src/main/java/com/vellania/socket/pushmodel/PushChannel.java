/*
 * Contract for a push connection that sends text and is told per sequence number when an
 * acknowledgement arrives or times out.
 */
package com.vellania.socket.pushmodel;

public interface PushChannel {

	public abstract void disconnect();

	public abstract void sendMessage(String msg);

	public abstract void connect(String ip, int port);

	public abstract void onAck(long seq);

	public abstract void reconnect();

	public abstract void onAckTimeout(long seq);
}
