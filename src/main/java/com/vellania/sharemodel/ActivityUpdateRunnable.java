/*
 * Runnable that calls the owning share activity's sendShare each time it runs.
 */
package com.vellania.sharemodel;

class ActivityUpdateRunnable implements Runnable {
	final VellaniaShareActivity activity;
	
	ActivityUpdateRunnable(final VellaniaShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.sendShare();
	}
}
