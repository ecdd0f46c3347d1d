/*
 * Dispatches result codes to ProfileStateListener on the handler's Looper thread: 1 calls onStart,
 * 0 calls onSuccess and -1 calls onFailure, while other codes go to Handler's default handling.
 * With a null listener, codes 1, 0 and -1 do nothing.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class EditUserInfoCallbackHandler extends Handler {
    private final ProfileStateListener listener;

    EditUserInfoCallbackHandler(ProfileStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (listener != null) {
                listener.onStart();
            }

        } else if (msg.what == 0) {
            if (listener != null) {
                listener.onSuccess();
            }

        } else if (msg.what == -1) {
            if (listener != null) {
                listener.onFailure();
            }

        } else {
            super.handleMessage(msg);
        }
    }
}
