/*
 * Delivers results to a StateCallback on the Looper thread this Handler was created on. Code 1
 * unboxes the Boolean in obj into onEnabledChange; 0, 2 and -1 call onShow, onHide and onDismiss,
 * so 2 and -1 are paired the other way round from ShowAppHandler. A null callback silences every
 * code.
 */
package com.vellania.socket.chatmodel;

import android.os.Handler;
import android.os.Message;

class ShowNameHandler extends Handler
{
    private final StateCallback callback;
    final DialogRepository manager;
    
    ShowNameHandler(DialogRepository manager, final StateCallback callback)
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
                // obj must be a non-null Boolean for code 1, or unboxing throws.
                this.callback.onEnabledChange(((Boolean)message.obj).booleanValue());
            }
        }
        else if(message.what == 0)
        {
            if(this.callback != null)
            {
                this.callback.onShow();
            }
        }
        else if(message.what == 2)
        {
            if(this.callback != null)
            {
                this.callback.onHide();
            }
        }
        else if(message.what == -1)
        {
            if(this.callback != null)
            {
                this.callback.onDismiss();
            }
        }
        else
        {
            // Any other code gets Handler's default handling.
            super.handleMessage(message);
        }
    }
}
