/*
 * Handles a two-item dialog for a chat item: choice 0 removes the message, and choice 1 queues its
 * file download again through PushClient.
 */
package com.vellania.socket.chatmodel;

import android.content.DialogInterface;

import com.vellania.R;
import com.vellania.socket.pushmodel.PushClient;
import com.vellania.util.VellaniaUtils;

import java.io.File;

import org.json.JSONException;

class RemoveOrResendListener implements DialogInterface.OnClickListener 
{
	final ChatItemView owner;
	
	RemoveOrResendListener(ChatItemView owner)
	{
		this.owner= owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		if(which ==0)
		{
			MessageRecord record= owner.getData();
			
			// Before removal, the record goes to mainView.onMessageRead when there is a main view,
			// and otherwise to chatHost.stopPlayingAudio. Then the row and the file at content are
			// deleted, with no .thumb, and a message still in STATE_READ is acknowledged.
			if(owner.mainView!=null)
				owner.mainView.onMessageRead(record);
			else
				owner.chatHost.stopPlayingAudio(record);
			
			ChatListStorage.getInstance(owner.getContext()).deleteMessage(record.id);
			String path = record.content;
			try {
				File file = VellaniaUtils.getFile(path);
				if(file.exists())//如果原图存在
				{
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(record.status== ChatConstants.STATE_READ)
				PushClient.getInstance(owner.getContext()).ackMessage(record.id);
		}
		else if(which == 1) {
			MessageRecord record= owner.getData();
			
			// Only JSONException is caught here. A false return, that exception or missing
			// originalData each show the failure toast.
			if(record.originalData!=null)
			{
				try 
				{
					boolean isQueen= PushClient.getInstance(owner.getContext()).enqueueFileDownload(record.id, record.originalData);
					if(!isQueen)
						VellaniaUtils.showToastById(owner.getContext(), VellaniaUtils.one,R.string.chat_queue_failure);
				} 
				catch (JSONException e) 
				{
					VellaniaUtils.showToastById(owner.getContext(), VellaniaUtils.one,R.string.chat_queue_failure);
				}
			}
			else 
			{
				VellaniaUtils.showToastById(owner.getContext(), VellaniaUtils.one,R.string.chat_queue_failure);
			}
    		
    	}
	}
	
}
