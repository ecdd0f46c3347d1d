/*
 * Serves the three-button dialog for one message session. The first button deletes that session's
 * messages, refreshes the adapter and announces the total count, which is read after the delete so
 * listeners see the new figure. The last button and a dismiss only cancel the dialog.
 */
package com.vellania.funchat;

import android.app.Dialog;

import com.vellania.engine.EngineApiListeners;
import com.vellania.engine.MessageCenter;
import com.vellania.ui.ThreeButtonListener;

class MessageCenterDialogListener implements ThreeButtonListener{

	final VellaniaMessageCenter messageCenter;
	private final String sessionId;
	MessageCenterDialogListener(VellaniaMessageCenter messageCenter,final String sessionId){
		this.messageCenter = messageCenter;
		this.sessionId = sessionId;
	}
	@Override
	public void onLastButtonClick(Dialog dlg) {
		dlg.cancel();
	}
	@Override
	public void onFirstButtonClick(Dialog dlg) {
		//删除对应的消息记录
		messageCenter.messageEngine.deleteMessage(sessionId);
		messageCenter.messageAdapter.notifyDataSetChanged();
		int newCount = MessageCenter.getInstance(messageCenter).getTotalCount();
		EngineApiListeners.getInstance().notifyNewVellaniaMessage(newCount);
		dlg.cancel();
	}
	@Override
	public void onDismiss(Dialog dlg) {
		dlg.cancel();
	}
}
