/*
 * Delivers album-list results from a worker thread to a ProfileItemsListener on the thread whose
 * Looper this Handler was created on, turning message codes into callbacks; with a null listener
 * every message is dropped.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class AlbumListHandler extends Handler {
    private final ProfileItemsListener callback;
    final FriendRepository owner;

    AlbumListHandler(FriendRepository owner, ProfileItemsListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == 1) {
            if(this.callback != null) {
                // what 1 carries a ProfilePair array, which may be null or contain null slots.
                this.callback.onItemsLoaded((ProfilePair[])message.obj);
            }
        } else if(message.what == 0) {
            if(this.callback != null) {
                this.callback.onItemsStart();
            }
        } else if(message.what == -1) {
            if(this.callback != null) {
                this.callback.onItemsFailure();
            }
        } else {
            super.handleMessage(message);
        }

    }
}
