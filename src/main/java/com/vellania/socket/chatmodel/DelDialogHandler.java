/*
 * Maps result codes posted to it onto a ConnectionCallback, on the thread whose Looper it was
 * built with: 1 calls onOpen, 0 calls onClose and -1 calls onRetry. None of the codes carries
 * data. A null callback makes every code a no-op, and any other code goes to Handler's default
 * handling.
 */
package com.vellania.socket.chatmodel;

import android.os.Handler;
import android.os.Message;

class DelDialogHandler extends Handler
{
    private final ConnectionCallback callback;
    final DialogRepository manager;
    
    DelDialogHandler(DialogRepository manager, ConnectionCallback callback)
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
                this.callback.onOpen();
            }
        }
        else if(message.what == 0)
        {
            if(this.callback != null)
            {
                this.callback.onClose();
            }
        }
        else if(message.what == -1)
        {
            if(this.callback != null)
            {
                this.callback.onRetry();
            }
        }
        else
        {
            super.handleMessage(message);
        }
    }
}
