/*
 * Dispatches result codes to ProfileInputListener on the handler's Looper thread: 1 passes
 * msg.obj, cast to String, into onInput; 0 calls onEmpty; -1 calls onDone; other codes go to
 * Handler's default handling. Code 1 requires msg.obj to be a String or null.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class EditRemarkCallbackHandler extends Handler {
    private final ProfileInputListener listener;

    EditRemarkCallbackHandler(ProfileInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (listener != null) {
                listener.onInput((String) msg.obj);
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
