/*
 * Applies transfer and playback events to a chat item's views on the handler's thread.
 * PushEventCallback posts the owner's stateIdle, stateLoading and stateDone codes, and the owner's
 * msgRefresh code starts the audio animation. Each branch reads the owner's current record to pick
 * the view.
 */
package com.vellania.socket.chatmodel;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.util.VellaniaUtils;

class ChatMessageHandler extends Handler
{
	final ChatItemView owner;
	
	ChatMessageHandler(ChatItemView owner)
	{
		this.owner= owner;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		
		TextView progressView=null;
		
		// For progress, shows the image or scroll progress label and writes arg1 as a percentage,
		// so 42 becomes 42%. This happens only when obj carries this record's id and the record is
		// still read or sending.
		if(msg.what== owner.stateIdle)
		{
			MessageRecord record= owner.getData();

			if(record.type==ChatConstants.MSG_SCROLL)
				progressView= (TextView)owner.findViewById(R.id.scroll_visitor_book_progress);
			else if(record.type==ChatConstants.TYPE_IMAGE)
				progressView= (TextView)owner.findViewById(R.id.image_visitor_book_progress);
			
			if(progressView!=null)
			{
				if(progressView.getVisibility()==View.GONE)
					progressView.setVisibility(View.VISIBLE);
				
				if(msg.obj!=null && (msg.obj instanceof Long) 
				&& (Long)msg.obj== record.id
				&& (record.status== ChatConstants.STATE_READ 
						|| record.status== ChatConstants.STATE_SENDING))
				{
					progressView.setText(new StringBuilder().append(msg.arg1).append("%").toString());
				}
			}
		}
		else if(msg.what== owner.stateLoading || msg.what== owner.stateDone)
		{
			MessageRecord record= owner.getData();
			
			if(record.type==ChatConstants.MSG_SCROLL)
				progressView= (TextView)owner.findViewById(R.id.scroll_visitor_book_progress);
			else if(record.type==ChatConstants.TYPE_IMAGE)
				progressView= (TextView)owner.findViewById(R.id.image_visitor_book_progress);
			
			if(progressView!=null && progressView.getVisibility()==View.VISIBLE)
				progressView.setVisibility(View.GONE);
			
			if(msg.what== owner.stateDone)
				VellaniaUtils.showToastById(owner.getContext(), VellaniaUtils.zero,R.string.chat_request_rpc_done);
		}
		else if(msg.what== owner.msgRefresh)
		{
			MessageRecord record= owner.getData();
			
			// Video rows animate the right-hand compound drawable (index 2). Record rows animate
			// the left one (index 0), and only when it is an AnimationDrawable.
			if(record.type==ChatConstants.TYPE_VIDEO)
			{
				((AnimationDrawable)owner.durationView.getCompoundDrawables()[2]).start();
			}
			else if(record.type==ChatConstants.MSG_RECORD)
			{
				Drawable drawable= owner.durationView.getCompoundDrawables()[0];
				if(drawable instanceof AnimationDrawable)
					((AnimationDrawable)drawable).start();
			}
		}
	}
}
