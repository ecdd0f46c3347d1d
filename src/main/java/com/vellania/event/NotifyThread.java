package com.vellania.event;

import android.content.Context;

import com.vellania.util.HttpUtils;

/**
 * One polling session. It always makes at least one request and stops once "renotify" is anything
 * but "1", including the null from a failed parse.
 */
class NotifyThread extends Thread {
	final NotifyManager owner;
    private final Context context;
	
	NotifyThread(NotifyManager notifyManager, Context context) {
		owner = notifyManager;
        this.context = context;
	}
	
	@Override
	public void run() {
		super.run();
        byte[] data = null;
        String needNotify = null;
        // keep polling while the server asks for another round ("renotify" == "1")
        do {
            try {
                data = HttpUtils.getData(owner.requestCountId(context));
                needNotify = owner.parseNotify(context, data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } while (needNotify != null && needNotify.equals("1"));
	}
}
