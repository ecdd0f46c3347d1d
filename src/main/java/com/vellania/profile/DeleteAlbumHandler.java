/*
 * Passes a worker thread's result codes to a ProfileRequestListener on this Handler's Looper
 * thread: what 1 calls onRequestStart, 0 calls onRequestSuccess and -1 calls onRequestFailure.
 * Other codes go to the base Handler, and a null listener ignores every code.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class DeleteAlbumHandler extends Handler {
    private final ProfileRequestListener callback;
    final FriendRepository owner;

    DeleteAlbumHandler(FriendRepository owner, ProfileRequestListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == 1) {
            if(this.callback != null) {
                this.callback.onRequestStart();
            }
        } else if(message.what == 0) {
            if(this.callback != null) {
                this.callback.onRequestSuccess();
            }
        } else if(message.what == -1) {
            if(this.callback != null) {
                this.callback.onRequestFailure();
            }
        } else {
            super.handleMessage(message);
        }

    }
}
