/*
 * Runs two seconds after a shake is handled. It stops any vibration, and if a shake sensor exists
 * it posts MSG_SHAKE and registers the sensor again.
 */
package com.vellania.friendsmodel;

class DelayedShakeTask implements Runnable {

	final FriendsShakeListener parent;

	DelayedShakeTask(FriendsShakeListener p) {
		parent = p;
	}

	@Override
	public void run() {

		if (parent.activity.vibrator != null) {
			parent.activity.vibrator.cancel();
		}
		if (parent.activity.shakeSensor != null) {
			parent.activity.SendEmptyMessage(parent.activity.MSG_SHAKE);
			parent.activity.shakeSensor.registerSensor();
		}
	}

}
