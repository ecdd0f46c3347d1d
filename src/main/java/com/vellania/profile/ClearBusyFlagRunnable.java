/*
 * Runnable that sets the profile screen's requesting flag back to false when it runs.
 */
package com.vellania.profile;

class ClearBusyFlagRunnable implements Runnable {
	final VellaniaUserMainInfo profile;

	ClearBusyFlagRunnable(VellaniaUserMainInfo vellaniaUserMainInfo) {
		profile = vellaniaUserMainInfo;
	}

	@Override
	public void run() {
			profile.requesting = false;
	}
}
