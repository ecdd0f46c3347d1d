/*
 * Relays four result codes to a PlaybackCallback on the Handler's Looper thread: 1 calls onPlay, 0
 * calls onPause, 2 calls onComplete and -1 calls onStop. None of the codes carries data, and each
 * call is skipped when the callback is null.
 */
package com.vellania.socket.chatmodel;

import android.os.Handler;
import android.os.Message;

class DialogListHandler extends Handler
{
    private final PlaybackCallback callback;
    final DialogRepository manager;
    
    DialogListHandler(DialogRepository manager, PlaybackCallback callback)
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
            	this.callback.onPlay();
            }
        }
        else if(message.what == 0)
        {
            if(this.callback != null)
            {
            	this.callback.onPause();
            }
        }
        else if(message.what == 2)
        {
            if(this.callback != null)
            {
            	this.callback.onComplete();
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
            // Any other code gets Handler's default handling.
            super.handleMessage(message);
        }
    }
}
