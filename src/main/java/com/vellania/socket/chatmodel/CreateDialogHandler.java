/*
 * Turns integer result codes posted from another thread into calls on a MessageReceiver, run on
 * the thread whose Looper this Handler was created on. Code 1 carries a DialogInfo in obj and goes
 * to onAppend; 0, 2 and -1 carry nothing and call onConnect, onError and onDisconnect. Each call
 * is skipped when no callback was given.
 */
package com.vellania.socket.chatmodel;

import android.os.Handler;
import android.os.Message;

class CreateDialogHandler extends Handler
{
    private final MessageReceiver callback;
    final DialogRepository manager;
    
    CreateDialogHandler(DialogRepository manager, MessageReceiver callback)
    {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Codes other than these four fall through to Handler's default handling at the end.
        if(message.what == 1)
        {
            if(this.callback != null)
            {
            	// A code 1 message must carry a DialogInfo in obj, or this cast throws
            	// ClassCastException.
            	this.callback.onAppend((DialogInfo)message.obj);
            }
        }
        else if(message.what == 0)
        {
            if(this.callback != null)
            {
            	this.callback.onConnect();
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
            	this.callback.onDisconnect();
            }
        }
        else
        {
            super.handleMessage(message);
        }
    }
}
