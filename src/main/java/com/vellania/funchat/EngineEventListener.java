/*
 * Forwards message-center changes to MessageCenterFragment: a bare change posts MSG_SEARCH, and a
 * change with text posts MSG_HOT_SEARCH_FAIL carrying that text in obj.
 */
package com.vellania.funchat;

import android.os.Message;

import com.vellania.engine.MessageCenterListener;

class EngineEventListener implements MessageCenterListener {
	final MessageCenterFragment fragment;
	
	EngineEventListener(MessageCenterFragment messagecenterfragment)
	{
		super();
		fragment = messagecenterfragment;
	}

	public void onChanged()
	{
		fragment.sendEmptyMessage(fragment.MSG_SEARCH);
	}

	public void onChangedFor(String text)
	{
		Message message = fragment.obtainMessage();
		message.what = fragment.MSG_HOT_SEARCH_FAIL;
		message.obj = text;
		fragment.sendMessageToHandler(message);
	}
}
