/*
 * Handler that passes every message it receives to the BaseFragment's own handleMessage.
 */
package com.vellania.funchat;

import android.os.Handler;
import android.os.Message;

class MessageForwardHandler extends Handler
{
	final BaseFragment center;

	MessageForwardHandler(BaseFragment c)
	{
		center = c;
	}

	@Override
	public void handleMessage(Message msg)
	{
		center.handleMessage(msg);
	}
}
