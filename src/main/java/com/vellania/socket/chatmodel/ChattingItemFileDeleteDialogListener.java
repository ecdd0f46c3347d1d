/*
 * Handles the delete-or-resend dialog for an image message. Choice 1 resends by row id with
 * FunchatSdk.appKey, through mainView or, when mainView is null, through chatHost.
 */
package com.vellania.socket.chatmodel;

import android.content.DialogInterface;

import com.vellania.funchat.FunchatSdk;
import com.vellania.util.VellaniaUtils;

import java.io.File;

class ChattingItemFileDeleteDialogListener implements DialogInterface.OnClickListener {
	
	final ChatItemView item;

	ChattingItemFileDeleteDialogListener(ChatItemView item) {
		super();
		this.item = item;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			final MessageRecord data = item.getData();
			// The row is deleted first, so a failure while removing the files below leaves the row
			// gone and is only printed.
			ChatListStorage.getInstance(item.getContext()).deleteMessage(data.id);
			String orgImgFileName = data.content;
			// The thumbnail sits beside the original with ".thumb" appended, so a.jpg gives
			// a.jpg.thumb.
			String thumbImgFileName = data.content + ".thumb";
			try {
				File orgImgFile =  VellaniaUtils.getFile(orgImgFileName);
				File thumbImgFile = VellaniaUtils.getFile(thumbImgFileName);
				
				if(orgImgFile.exists()) 
					orgImgFile.delete();
				if(thumbImgFile.exists()) 
					thumbImgFile.delete();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else if (which == 1) {
			final MessageRecord data = item.getData();
			if ( item.mainView != null )
				item.mainView.sendImageById(data.id, FunchatSdk.appKey);
			else
				item.chatHost.resendImage(data.id, FunchatSdk.appKey);
		}
	}
}
