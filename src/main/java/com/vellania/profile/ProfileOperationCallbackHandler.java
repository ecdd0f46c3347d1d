/*
 * Maps six result codes in Message.what to ProfileOperationListener calls on the handler's Looper
 * thread: 1 onSuccess, 2 onCancel, 3 onFailure, 4 onDone, 0 onEmpty and -1 onError. Any other code
 * goes to Handler's default handling, and a null listener turns all six into no-ops. No case reads
 * msg.obj or publishes a change notification.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class ProfileOperationCallbackHandler extends Handler {
    private final ProfileOperationListener listener;

    ProfileOperationCallbackHandler(ProfileOperationListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (listener != null) {
                listener.onSuccess();
            }

        } else if (msg.what == 2) {
            if (listener != null) {
                listener.onCancel();
            }

        } else if (msg.what == 3) {
            if (listener != null) {
                listener.onFailure();
            }

        } else if (msg.what == 4) {
            if (listener != null) {
                listener.onDone();
            }

        } else if (msg.what == 0) {
            if (listener != null) {
                listener.onEmpty();
            }

        } else if (msg.what == -1) {
            if (listener != null) {
                listener.onError();
            }

        } else {
            super.handleMessage(msg);
        }
    }
}
