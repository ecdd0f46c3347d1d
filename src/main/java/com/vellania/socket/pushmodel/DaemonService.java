/*
 * Companion service that starts a DaemonWatchdog thread and registers DaemonStopReceiver for the
 * stopAction broadcast. isServiceRunning checks whether the push service runs in the app's default
 * process, mirroring the push service's check for this daemon in the ":remote" process.
 */
package com.vellania.socket.pushmodel;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;

public class DaemonService extends Service {

	private static String pushServiceClassName = "com.vellania.socket.pushmodel.AndroidPushNoticicationService";
	/**
	 * Broadcast action also registered by the push service's ConnectivityReceiver, so one
	 * broadcast reaches both services.
	 */
	public static String stopAction = "stopDaemonService";
	BroadcastReceiver stopReceiver = new DaemonStopReceiver(this);
	Handler handler = new DaemonHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	Thread checkThread = null;

	@Override
	public void onCreate() {
		super.onCreate();
		startCheckThread();
		IntentFilter filter = new IntentFilter();
		filter.addAction(stopAction);
		this.registerReceiver(stopReceiver, filter);
	}

	/**
	 * Starts the watchdog only if none exists; onDestroy clears the field.
	 */
	private void startCheckThread() {
		if (checkThread == null) {
			checkThread = new DaemonWatchdog(this);
			checkThread.setName("check AndroidPushNoticicationService status");
			checkThread.start();
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the stop receiver, clears the handler and interrupts the watchdog thread if
		// one was started.
		super.onDestroy();
		this.unregisterReceiver(stopReceiver);
		// 置空这样就算Handler延迟有任何调用，都因为Handler的实例是null而不会执行任何操作了。
		this.handler = null;
		if (checkThread != null) {
			try {
				checkThread.interrupt();
				checkThread = null;
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * True only for the push service running in the process named after the package, which is the
	 * app's default process.
	 */
	final boolean isServiceRunning() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> infos = am
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : infos) {
			if (pushServiceClassName.equals(info.service.getClassName())) {
				if (info.process != null
						&& info.process.equals(getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

}
