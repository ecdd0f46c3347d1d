/*
 * Closes the client if it is still flagged as starting five seconds after this thread begins
 * running.
 */
package com.vellania.socket.pushmodel;

class ConnectTimeoutThread extends Thread {

	final SocketClient client;

	ConnectTimeoutThread(SocketClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		try {
			sleep(5000);
			// 5秒后仍在启动中，关闭连接
			if (client.starting) {
				client.close();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
