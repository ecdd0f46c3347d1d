/*
 * Hides the scroll-to-top button for any message, on the thread that created it; ScrollIdleWatcher
 * posts here from its background thread.
 */
package com.vellania.engine;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PushSettingHandler extends Handler {
	final VellaniaPushSetting activity;

	PushSettingHandler(VellaniaPushSetting context) {

		super();
		activity = context;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.scrollTopButton.setVisibility(View.GONE);
	}
}
