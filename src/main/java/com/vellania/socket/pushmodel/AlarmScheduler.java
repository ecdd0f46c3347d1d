/*
 * Arms and cancels a repeating alarm that starts a given service with a given action string.
 */
package com.vellania.socket.pushmodel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmScheduler {
	public static void scheduleRepeating(Context context, int interval,
			Class serviceClass, String action) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent probeIntent = new Intent(context, serviceClass);

		probeIntent.setAction(action);

		// Request code 0 and FLAG_UPDATE_CURRENT reuse any matching PendingIntent, so calling this
		// again for the same service and action replaces the earlier alarm instead of adding a
		// second one.
		PendingIntent probePendingIntent = PendingIntent.getService(context, 0,
				probeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The interval is in seconds, so 300 becomes 300000 ms. The first trigger is now, and
		// ELAPSED_REALTIME does not wake a sleeping device, so a tick waits until the device is
		// awake.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(), interval * 1000,
				probePendingIntent);
	}

	public static void cancelAlarm(Context context, Class serviceClass,
			String action) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent probeIntent = new Intent(context, serviceClass);

		probeIntent.setAction(action);

		// Rebuilds an intent equal to the scheduled one (same component, action and request code),
		// which cancel needs in order to match the alarm.
		PendingIntent probePendingIntent = PendingIntent.getService(context, 0,
				probeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		alarmManager.cancel(probePendingIntent);
	}

}
