/*
 * Turns message-engine change events into messages for the message center. Any change requests
 * msgReloadCursor, while a change for one session sends msgScheduleReload with that session id in
 * obj.
 */
package com.vellania.funchat;

import android.os.Message;

import com.vellania.engine.MessageCenterListener;

class MessageCenterEngineListener implements MessageCenterListener{

	final VellaniaMessageCenter messageCenter;

	MessageCenterEngineListener(VellaniaMessageCenter messageCenter){
		this.messageCenter = messageCenter;
	}

	@Override
	public void onChanged() {
		messageCenter.SendEmptyMessage(messageCenter.msgReloadCursor);
	}

	@Override
	public void onChangedFor(String sessionId) {
		Message msg = messageCenter.getObtainMessage();
		msg.what = messageCenter.msgScheduleReload;
		msg.obj = sessionId;
		messageCenter.SendMessage(msg);
	}
}
