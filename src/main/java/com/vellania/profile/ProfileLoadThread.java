/*
 * A worker thread that fetches one user's personal info through FriendRepository. It reports the
 * outcome to the given Handler as a message code, so the receiving code runs on the handler's
 * thread.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.util.HttpUtils;

import org.json.JSONObject;

class ProfileLoadThread extends Thread {
	final FriendRepository loader;

	private final Context context;
	private final String userId;

	private final Handler handler;

	ProfileLoadThread(FriendRepository loader, Context context, String userId,
			Handler handler) {
		this.loader = loader;
		this.context = context;
		this.userId = userId;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();

		// fetchPersonalInfo runs on this worker thread, and only the resulting message crosses to
		// the handler.
		JSONObject object = loader.fetchPersonalInfo(context, userId);
		if (object != null) {
			// obtainMessage takes a pooled Message that already targets this handler.
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = object;

			handler.sendMessage(msg);
		} else if (HttpUtils.getRetryCount() == 1) {
			handler.sendEmptyMessage(-1);
		} else {
			handler.sendEmptyMessage(0);
		}
	}
}
