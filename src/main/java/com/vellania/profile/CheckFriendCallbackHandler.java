/*
 * Maps result codes in Message.what to ProfileStatusListener calls on the Looper thread the
 * handler was built on: 1 to onStatusStart, 0 to onStatusSuccess and -1 to onStatusFailure. Other
 * codes go to Handler's default handling, and a null listener makes codes 1, 0 and -1 do nothing.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class CheckFriendCallbackHandler extends Handler {
    private final ProfileStatusListener listener;

    CheckFriendCallbackHandler(ProfileStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (listener != null) {
                listener.onStatusStart();
            }

        } else if (msg.what == 0) {
            if (listener != null) {
                listener.onStatusSuccess();
            }

        } else if (msg.what == -1) {
            if (listener != null) {
                listener.onStatusFailure();
            }

        } else {
            super.handleMessage(msg);
        }
    }
}
