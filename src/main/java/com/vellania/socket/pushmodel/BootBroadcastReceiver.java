/*
 * Starts the push service on any broadcast it receives; the intent has no action, so onStart
 * starts no probe, and setup happens in onCreate.
 */
package com.vellania.socket.pushmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver  {
	@Override
	public void onReceive(Context context, Intent intent) {
		// "Boot" Broadcast also can wake up application.
		Intent serviceIntent = new Intent(context, AndroidPushNoticicationService.class);
		context.startService(serviceIntent);
	}
}
