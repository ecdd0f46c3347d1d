package com.vellania.socket.pushmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 收到停止广播后关闭守护服务
class DaemonStopReceiver extends BroadcastReceiver {

	final DaemonService service;

	DaemonStopReceiver(DaemonService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null && action.equals(DaemonService.stopAction)) {
			service.stopSelf();
		}
	}
}
