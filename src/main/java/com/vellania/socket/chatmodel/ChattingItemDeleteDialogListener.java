/*
 * Handles the two-item dialog for a file message: choice 0 deletes it, choice 1 resends it by row
 * id, and any other index does nothing. Each action goes to mainView when it is set, otherwise to
 * chatHost.
 */
package com.vellania.socket.chatmodel;

import android.content.DialogInterface;

import com.vellania.util.VellaniaUtils;

import java.io.File;

class ChattingItemDeleteDialogListener implements DialogInterface.OnClickListener {
	
	final ChatItemView item;
	
	ChattingItemDeleteDialogListener(ChatItemView item) {
		super();
		this.item = item;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			final MessageRecord data = item.getData();
			// Before deletion the host is told that the record was read, or that its audio should
			// stop. Only then are the database row and the file named by content removed.
			if ( item.mainView != null )
				item.mainView.onMessageRead(data);
			else
				item.chatHost.stopPlayingAudio(data);
			
			ChatListStorage.getInstance(item.getContext()).deleteMessage(data.id);
			File file = VellaniaUtils.getFile(data.content);
			if(file.exists())
				file.delete();
		} else if (which == 1) {
			final MessageRecord data = item.getData();

			if ( item.mainView != null )
				item.mainView.sendFileById(data.id);
			else
				item.chatHost.resendFile(data.id);
		}
	}
}
