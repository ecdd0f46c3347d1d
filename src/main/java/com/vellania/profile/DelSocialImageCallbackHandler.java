/*
 * Dispatches result codes to ProfileTextListener on the handler's Looper thread: 1 passes msg.obj,
 * cast to String, to onText; 0 calls onEmpty; -1 calls onDone; other codes go to Handler's default
 * handling. Code 1 needs msg.obj to be a String or null.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class DelSocialImageCallbackHandler extends Handler {
    private final ProfileTextListener listener;

    DelSocialImageCallbackHandler(ProfileTextListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (listener != null) {
                listener.onText((String) msg.obj);
            }

        } else if (msg.what == 0) {
            if (listener != null) {
                listener.onEmpty();
            }

        } else if (msg.what == -1) {
            if (listener != null) {
                listener.onDone();
            }

        } else {
            super.handleMessage(msg);
        }
    }
}
