/*
 * Dispatches result codes to ProfileSaveListener on the handler's Looper thread: 1 calls
 * onSaveSuccess, 0 calls onSaveFailure and -1 calls onSaveStart, while other codes go to Handler's
 * default handling.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class UnblockFriendCallbackHandler extends Handler {
    private final ProfileSaveListener listener;
    private final String friendId;

    UnblockFriendCallbackHandler(ProfileSaveListener listener, String friendId) {
        this.listener = listener;
        this.friendId = friendId;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (listener != null) {
                listener.onSaveSuccess();
            }

            // This call sits outside the null check, so code 1 publishes a change for friendId
            // with false even without a listener; codes 0 and -1 publish nothing.
            ProfileChangeNotifier.getInstance().notifyChanged(friendId, false);

        } else if (msg.what == 0) {
            if (listener != null) {
                listener.onSaveFailure();
            }

        } else if (msg.what == -1) {
            if (listener != null) {
                listener.onSaveStart();
            }

        } else {
            super.handleMessage(msg);
        }
    }
}
