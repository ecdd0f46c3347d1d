package com.vellania.event;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the Looper of the thread that first created NotifyManager. It delivers each event to
 * every listener in registration order, and unknown codes are ignored.
 */
class NotifyHandler extends Handler {
	final NotifyManager owner;
	
	NotifyHandler(NotifyManager notifyManager) {
		owner = notifyManager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (owner.listeners == null) return;
		// The list is indexed live. A listener that removes itself during a callback shifts the
		// list, and the next listener misses this event.
		for (int i = 0; i < owner.listeners.size(); i++) {
			NotifyListener listener = (NotifyListener) owner.listeners.get(i);
			
			if (msg.what == owner.msgCountUpdated) {
				listener.onCountChanged(msg.arg1);
			} else if (msg.what == owner.msgShareUpdated) {
				listener.onShareCountChanged(msg.arg1);
			} else if (msg.what == owner.msgFriendAdded) {
				listener.onFriendAdded();
			} else if (msg.what == owner.msgHotFriendAdded) {
				listener.onHotFriendAdded();
			} else if (msg.what == owner.msgNotifyCleared) {
				listener.onNotifyCleared();
			} else if (msg.what == owner.msgFriendUpdated) {
				listener.onFriendUpdated((String) msg.obj);
			} else if (msg.what == owner.msgDialogRefresh) {
				listener.onDialogRefresh();
			}
		}
	}
}
