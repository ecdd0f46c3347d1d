/*
 * Runs the manager's timeout check while it runs, every second when messages are pending and
 * otherwise every TIMEOUT_MS milliseconds.
 */
package com.vellania.socket.pushmodel;

class TimeoutCheckThread extends Thread {

	final TimeoutManager owner;

	TimeoutCheckThread(TimeoutManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		super.run();
		for(; owner.running ;){
			try {
				owner.checkTimeouts();
				if (owner.pendingMessages.size() > 0) sleep(1000);
				else sleep(TimeoutManager.TIMEOUT_MS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
