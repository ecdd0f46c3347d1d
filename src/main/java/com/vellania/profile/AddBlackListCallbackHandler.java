/*
 * Maps result codes 1, 2, 0 and -1 in Message.what to one listener callback each, on the Looper of
 * the thread that created the handler; any other code falls through to Handler's default handling.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class AddBlackListCallbackHandler extends Handler {
    private final ProfileEventListener listener;
    private final String friendId;

    AddBlackListCallbackHandler(ProfileEventListener listener, String friendId) {
        this.listener = listener;
        this.friendId = friendId;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (listener != null) {
                listener.onOpen();
            }

            // This call sits outside the null check, so codes 1 and 2 publish a change for
            // friendId with true even when no listener is set, while codes 0 and -1 publish
            // nothing.
            ProfileChangeNotifier.getInstance().notifyChanged(friendId, true);

        } else if (msg.what == 2) {
            if (listener != null) {
                listener.onError();
            }

            ProfileChangeNotifier.getInstance().notifyChanged(friendId, true);

        } else if (msg.what == 0) {
            if (listener != null) {
                listener.onClose();
            }

        } else if (msg.what == -1) {
            if (listener != null) {
                listener.onUpdate();
            }

        } else {
            super.handleMessage(msg);
        }
    }
}
