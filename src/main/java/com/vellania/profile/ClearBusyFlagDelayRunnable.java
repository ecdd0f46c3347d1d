/*
 * Runnable that resets the profile screen's requesting flag to false when it runs.
 */
package com.vellania.profile;

class ClearBusyFlagDelayRunnable implements Runnable {
	final VellaniaUserMainInfo profile;

	ClearBusyFlagDelayRunnable(VellaniaUserMainInfo vellaniaUserMainInfo) {
		profile = vellaniaUserMainInfo;
	}

	@Override
	public void run() {
		profile.requesting = false;
	}
}
