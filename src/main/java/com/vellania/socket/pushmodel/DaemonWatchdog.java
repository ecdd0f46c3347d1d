/*
 * Polls once a minute and posts an empty message to the service's handler whenever the service
 * reports it is not running.
 */
package com.vellania.socket.pushmodel;

class DaemonWatchdog extends Thread {

	final DaemonService service;

	DaemonWatchdog(DaemonService service) {
		this.service = service;
	}

	@Override
	public void run() {
		super.run();
		while (true) {
			try {
				if (!service.isServiceRunning()) {
					android.os.Handler handler = service.handler;
					if (handler != null) {
						handler.sendEmptyMessage(0);
					}
				}
				// Clearing either handler or checkThread is the only way this loop ends.
				if (service.handler == null || service.checkThread == null) {
					return;
				}
				Thread.sleep(1000 * 60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
