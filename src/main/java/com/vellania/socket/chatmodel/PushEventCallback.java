/*
 * Turns PushClient file-transfer callbacks into messages on the owner's handler, so the view
 * changes happen on that handler's thread. Each callback checks the id against the owner's current
 * record and ignores events for other messages. Start and failure both post stateLoading, progress
 * posts stateIdle, and completion posts stateDone.
 */
package com.vellania.socket.chatmodel;

import android.os.Message;

import com.vellania.socket.pushmodel.FileTransferListener;

class PushEventCallback implements FileTransferListener
{
	final ChatItemView owner;
	
	PushEventCallback(ChatItemView owner)
	{
		this.owner= owner;
	}
	
	@Override
	public void onStart(long messageId)
	{
		MessageRecord record= owner.getData();
		if(record!=null && record.id==messageId)
		{
			owner.handler.sendEmptyMessage(owner.stateLoading);
		}
	}
	
	@Override
	public void onProgress(long messageId, float value)
	{
		MessageRecord record= owner.getData();
		if(record!=null && record.id==messageId)
		{
			Message msg= owner.handler.obtainMessage();		
			msg.what= owner.stateIdle;
			// The float is truncated, so 42.7 becomes 42.
			msg.arg1= (int)value;
			msg.obj= record.id;
			owner.handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onFailure(long messageId)
	{
		MessageRecord record= owner.getData();
		if(record!=null && record.id==messageId)
		{
			owner.handler.sendEmptyMessage(owner.stateLoading);
		}
	}
	
	@Override
	public void onComplete(long messageId)
	{
		MessageRecord record= owner.getData();
		if(record!=null && record.id==messageId)
		{
			owner.handler.sendEmptyMessage(owner.stateDone);
		}
	}
	
}
