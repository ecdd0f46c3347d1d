/*
 * Makes the client's first connection attempt off the caller's thread after a 100 ms pause,
 * holding starting set until the attempt returns or throws.
 */
package com.vellania.socket.pushmodel;

import com.vellania.util.LogUtil;

class StartSocketThread extends Thread {

	final SocketClient client;

	StartSocketThread(SocketClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		try {
			client.starting = true;
			sleep(100);
			client.reconnect();
			client.starting = false;
		} catch (Exception e) {
			client.starting = false;
			LogUtil.logVerbose(client.logTag + " - start error", e.toString());
		}

	}
}
