/*
 * Starts AndroidPushNoticicationService from the owning DaemonService whenever any message
 * arrives. The message contents are ignored.
 */
package com.vellania.socket.pushmodel;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.vellania.util.LogUtil;

class DaemonHandler extends Handler {

	final DaemonService service;

	DaemonHandler(DaemonService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		LogUtil.logVerbose("DaemonService", "start AndroidPushNoticicationService");
		// The owning service supplies the Context for the intent.
		Intent startService = new Intent(service,
				AndroidPushNoticicationService.class);
		service.startService(startService);
	}
}
