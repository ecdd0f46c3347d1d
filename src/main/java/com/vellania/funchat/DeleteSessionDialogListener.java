/*
 * Handles the three-button delete dialog for one chat session. The first button deletes the
 * session through the fragment's message engine, redraws the list and pushes the new unread total
 * to the engine API listeners. The last button and dismissal only cancel the dialog.
 */
package com.vellania.funchat;

import android.app.Dialog;

import com.vellania.engine.EngineApiListeners;
import com.vellania.engine.MessageCenter;
import com.vellania.ui.ThreeButtonListener;

class DeleteSessionDialogListener implements ThreeButtonListener{
	final MessageCenterFragment outer;
	private final String sessionKey;

	DeleteSessionDialogListener(MessageCenterFragment messagecenterfragment, String s){
		super();
		outer = messagecenterfragment;
		sessionKey = s;
	}

	public void onLastButtonClick(Dialog dialog){
		dialog.cancel();
	}

	public void onFirstButtonClick(Dialog dialog){
		outer.messageEngine.deleteMessage(sessionKey);
		outer.sessionAdapter.notifyDataSetChanged();
		//设置消息数目
		int totalCount = MessageCenter.getInstance(outer.context).getTotalCount();
		EngineApiListeners.getInstance().notifyNewVellaniaMessage(totalCount);
		dialog.cancel();
	}

	public void onDismiss(Dialog dialog){
		dialog.cancel();
	}
}
