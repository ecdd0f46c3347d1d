/*
 * Handles the buttons of a delete-friend confirmation dialog. The first button removes the friend
 * from FriendProfileStore and from the view's list, then refreshes the view's adapter so the row
 * disappears. The last button and dismissal only cancel the dialog.
 */
package com.vellania.profile;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

class DeleteFriendDialogListener2 implements ThreeButtonListener {
    private final String friendId;
    final NewFriendView view;

    DeleteFriendDialogListener2(NewFriendView view, String friendId) {
        this.view = view;
        this.friendId = friendId;
    }

    @Override
    public void onLastButtonClick(Dialog dialog) {
        dialog.cancel();
    }

    @Override
    public void onFirstButtonClick(Dialog dialog) {
        FriendProfileStore.getInstance(this.view).deleteProfile(this.friendId);
        this.view.removeFriend(this.friendId);
        this.view.friendAdapter.notifyDataSetChanged();
        dialog.cancel();
    }

    @Override
    public void onDismiss(Dialog dialog) {
        dialog.cancel();
    }
}
