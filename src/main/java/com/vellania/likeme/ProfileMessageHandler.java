/*
 * Runs the activity's queued steps on this handler's thread. Code 0 cleans up a finished profile
 * and shows the next one; code 1 moves the pager and schedules the next tick.
 */
package com.vellania.likeme;

import android.os.Handler;
import android.os.Message;

class ProfileMessageHandler extends Handler {
	final FindLikeYou activity;

	ProfileMessageHandler(FindLikeYou activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			LikeUserInfo finishedProfile = (LikeUserInfo) message.obj;
			activity.clearProfileImages(finishedProfile);
			activity.showNextProfile();
			break;
		case 1:
			activity.pageHandler.sendEmptyMessage(
					activity.refreshCount.get());
			activity.scheduleRefresh();
			break;
		}
	}
}
