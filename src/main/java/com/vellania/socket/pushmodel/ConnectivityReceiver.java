/*
 * Receives connectivity changes and the daemon stop broadcast on behalf of the push service it
 * holds, writing that service's network fields directly.
 */
package com.vellania.socket.pushmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// 网络状态监听广播
class ConnectivityReceiver extends BroadcastReceiver {

	final AndroidPushNoticicationService service;

	ConnectivityReceiver(AndroidPushNoticicationService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			int newNetworkType = ConnectivityManager.TYPE_MOBILE;
			boolean networkAvailable = false;

			ConnectivityManager cm = (ConnectivityManager) this.service
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo ni = cm.getActiveNetworkInfo();

			if (ni != null) {
				newNetworkType = ni.getType();
			}

			if (ni != null) {
				networkAvailable = ni.isAvailable();
			}

			// Acts only when availability or type differs from the stored values. Switching from
			// mobile to wifi while available updates both fields, sets networkChanged and notifies
			// ListenerManager listeners; losing the network only records the new state without
			// notifying anyone.
			if (service.networkAvailable != networkAvailable
					|| newNetworkType != service.networkType) {
				service.networkType = newNetworkType;
				service.networkAvailable = networkAvailable;
				if (service.networkAvailable) {
					service.networkChanged = true;

					ListenerManager.getInstance().notifyNetworkChanged();
				}
			}
		} else if (action.equals(DaemonService.stopAction)) {
			// The daemon's stop broadcast shuts the push service down as well.
			service.shutdown();
		}
	}
}
