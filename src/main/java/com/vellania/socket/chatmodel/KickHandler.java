/*
 * Routes result codes to a MessageCallback on the Handler's Looper thread: 1 hands the DialogInfo
 * in obj to onAppend, 0 calls onRefresh, 2 calls onError and -1 calls onClear. Every call is
 * guarded by a null check on the callback, and codes outside these four reach Handler's default
 * handling.
 */
package com.vellania.socket.chatmodel;

import android.os.Handler;
import android.os.Message;

class KickHandler extends Handler
{
    private final MessageCallback callback;
    final DialogRepository manager;
    
    KickHandler(DialogRepository manager, MessageCallback callback)
    {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(message.what == 1)
        {
            if(this.callback != null)
            {
            	// The cast fails if code 1 is posted without a DialogInfo.
            	this.callback.onAppend((DialogInfo)message.obj);
            }
        }
        else if(message.what == 0)
        {
            if(this.callback != null)
            {
            	this.callback.onRefresh();
            }
        }
        else if(message.what == 2)
        {
            if(this.callback != null)
            {
            	this.callback.onError();
            }
        }
        else if(message.what == -1)
        {
            if(this.callback != null)
            {
            	this.callback.onClear();
            }
        }
        else
        {
            super.handleMessage(message);
        }
    }
}
