/*
 * Marks the PushClient as downloading while it processes its pending queue, which runs only when a
 * file server ip and nonzero port are set.
 */
package com.vellania.socket.pushmodel;

class ReconnectThread extends Thread {

	final PushClient client;

	ReconnectThread(PushClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		super.run();

		client.downloading = true;

		if (client.fileServerIp != null && client.fileServerPort != 0) {
			client.processPendingQueue();
		}
		client.downloading = false;
	}
}
