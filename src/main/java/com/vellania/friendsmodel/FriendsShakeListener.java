/*
 * Handles a shake while FriendsShake isn't paused. It plays the animation, stops detection,
 * vibrates, closes the drawer and hides the results, then schedules DelayedShakeTask two seconds
 * later.
 */
package com.vellania.friendsmodel;

import android.os.Handler;
import android.view.View;

class FriendsShakeListener implements ShakeListener {
	final FriendsShake activity;

	FriendsShakeListener(FriendsShake a) {
		activity = a;
	}

	@Override
	public void onShake() {

		if (!activity.paused) {
			activity.playShakeAnimation();

			// Unregistering here blocks repeat shakes during the two-second wait, until
			// DelayedShakeTask registers the sensor again.
			activity.shakeSensor.unregisterSensor();
			
			activity.vibrateDevice();
			
			if(activity.resultDrawer.isOpened())
			{
				activity.resultDrawer.close();
			}
			activity.resultContainer.setVisibility(View.GONE);
			Handler handler = new Handler();
			handler.postDelayed(new DelayedShakeTask(this), 2 * 1000);

		}

	}

}
