/*
 * Delivers results to a MessageObserver on the Looper thread the Handler was created on: code 1
 * passes the DialogInfo in obj to onAppend, 0 calls onStart and -1 calls onStop. A null callback
 * silences every code, and unknown codes fall back to Handler's own handling.
 */
package com.vellania.socket.chatmodel;

import android.os.Handler;
import android.os.Message;

class GetDialogHandler extends Handler
{
    private final MessageObserver callback;
    final DialogRepository manager;
    
    GetDialogHandler(DialogRepository manager, MessageObserver callback)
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
            	// A code 1 message must carry a DialogInfo, or the cast throws.
            	this.callback.onAppend((DialogInfo)message.obj);
            }
        }
        else if(message.what == 0)
        {
            if(this.callback != null)
            {
            	this.callback.onStart();
            }
        }
        else if(message.what == -1)
        {
            if(this.callback != null)
            {
            	this.callback.onStop();
            }
        }
        else
        {
            super.handleMessage(message);
        }
    }
}
