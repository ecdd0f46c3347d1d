/*
 * Handles a two-item dialog for a chat item: choice 0 deletes the message through ChatListStorage,
 * and choice 1 copies its content to the clipboard.
 */
package com.vellania.socket.chatmodel;

import android.content.DialogInterface;

import com.vellania.core.CommonClass;

class DeleteOrCopyListener implements DialogInterface.OnClickListener 
{
	final ChatItemView owner;
	
	DeleteOrCopyListener(ChatItemView owner)
	{
		this.owner= owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		if(which == 0)
		{
			ChatListStorage.getInstance(owner.getContext()).deleteMessage(owner.getData().id);
		}
		else if(which == 1)
     	{
			CommonClass.SetClipboard(owner.getContext(),owner.getData().content);
		}
	}
}
