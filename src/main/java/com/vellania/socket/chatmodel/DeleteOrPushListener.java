/*
 * Handles a two-item dialog for a media message: choice 0 deletes it, and choice 1 queues its file
 * download again through PushClient.
 */
package com.vellania.socket.chatmodel;

import android.content.DialogInterface;

import com.vellania.R;
import com.vellania.socket.pushmodel.PushClient;
import com.vellania.util.VellaniaUtils;

import java.io.File;

class DeleteOrPushListener implements DialogInterface.OnClickListener 
{
	final ChatItemView owner;
	
	DeleteOrPushListener(ChatItemView owner)
	{
		this.owner= owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		MessageRecord record= owner.getData();
		
		if(which ==0)
		{
			// The row is deleted first, then the file at content and its .thumb sibling. File
			// errors are printed and do not stop the ack. A message still in STATE_READ is
			// acknowledged to PushClient after removal.
			ChatListStorage.getInstance(owner.getContext()).deleteMessage(record.id);
			String path = record.content;
			String btpath = record.content+".thumb";//缩略图加.thumb
			try {
				File file = VellaniaUtils.getFile(path);
				File btFile = VellaniaUtils.getFile(btpath);
				if(file.exists())//如果原图存在
				{
					file.delete();
				}
				if(btFile.exists())//如果缩略图存在
				{
					btFile.delete();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(record.status== ChatConstants.STATE_READ)
				PushClient.getInstance(owner.getContext()).ackMessage(record.id);
		}
		else if(which == 1) {
			
			// Without originalData nothing can be queued. A false return, any exception and
			// missing data all show the same failure toast.
			if(record.originalData!=null)
			{
				try 
				{
					boolean isQueen= PushClient.getInstance(owner.getContext()).enqueueFileDownload(record.id, record.originalData);
					if(!isQueen)
						VellaniaUtils.showToastById(owner.getContext(), VellaniaUtils.zero,R.string.chat_queue_failure);
				} 
				catch (Exception e) 
				{
					VellaniaUtils.showToastById(owner.getContext(), VellaniaUtils.zero,R.string.chat_queue_failure);
				}
			}
			else 
			{
				VellaniaUtils.showToastById(owner.getContext(), VellaniaUtils.zero,R.string.chat_queue_failure);
			}
    		
    	}
	}
	
}
