/*
 * Receives the socket client's connection events, decoded packets and read-pass start and end.
 */
package com.vellania.socket.pushmodel;

public interface SocketCallback {

	// 正在连接
	public void onConnecting();
	// 连接成功
	public void onConnected();
	// 接收数据
	public void onData(byte[] data);

	public void onReceiveStart();
	public void onReceiveEnd();
}
