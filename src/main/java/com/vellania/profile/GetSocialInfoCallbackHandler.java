/*
 * Dispatches result codes to ProfileSelectListener on the handler's Looper thread: 1 calls
 * onSelectStart, 0 calls onSelectSuccess and -1 calls onSelectFailure, while other codes go to
 * Handler's default handling. No case reads msg.obj, so any payload sent with code 1 goes unused
 * here.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class GetSocialInfoCallbackHandler extends Handler {
    private final ProfileSelectListener listener;

    GetSocialInfoCallbackHandler(ProfileSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (listener != null) {
                listener.onSelectStart();
            }

        } else if (msg.what == 0) {
            if (listener != null) {
                listener.onSelectSuccess();
            }

        } else if (msg.what == -1) {
            if (listener != null) {
                listener.onSelectFailure();
            }

        } else {
            super.handleMessage(msg);
        }
    }
}
