/*
 * Relays result codes in Message.what to ProfileRefreshListener on the handler's Looper thread: 1
 * calls onRefreshStart, 0 calls onRefreshSuccess and -1 calls onRefreshFailure, while other codes
 * go to Handler's default handling. It holds no friend id and publishes no change notification.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class DelBlackListCallbackHandler extends Handler {
    private final ProfileRefreshListener listener;

    DelBlackListCallbackHandler(ProfileRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (listener != null) {
                listener.onRefreshStart();
            }

        } else if (msg.what == 0) {
            if (listener != null) {
                listener.onRefreshSuccess();
            }

        } else if (msg.what == -1) {
            if (listener != null) {
                listener.onRefreshFailure();
            }

        } else {
            super.handleMessage(msg);
        }
    }
}
