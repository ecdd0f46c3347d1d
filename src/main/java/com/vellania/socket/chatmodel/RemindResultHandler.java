/*
 * Passes a reminder result to a ToggleCallback on the Looper thread the Handler was made on. Code
 * 1 unboxes the Boolean in obj into onEnabledChange; 2, 0 and -1 call onDismiss, onShow and
 * onHide. Nothing happens when the callback is null, and other codes get Handler's default
 * handling.
 */
package com.vellania.socket.chatmodel;

import android.os.Handler;
import android.os.Message;

class RemindResultHandler extends Handler
{
    private final ToggleCallback callback;
    final DialogRepository manager;
    
    RemindResultHandler(DialogRepository manager, ToggleCallback callback)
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
            	// obj must be a non-null Boolean; a null would throw NullPointerException when
            	// unboxed.
            	this.callback.onEnabledChange(((Boolean)message.obj).booleanValue());
            }
        }
        else if(message.what == 2)
        {
            if(this.callback != null)
            {
            	this.callback.onDismiss();
            }
        }
        else if(message.what == 0)
        {
            if(this.callback != null)
            {
            	this.callback.onShow();
            }
        }
        else if(message.what == -1)
        {
            if(this.callback != null)
            {
            	this.callback.onHide();
            }
        }
        else
        {
            super.handleMessage(message);
        }
    }
}
