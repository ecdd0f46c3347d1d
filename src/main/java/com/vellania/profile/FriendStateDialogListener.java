package com.vellania.profile;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

/**
 * Confirm dialog on VellaniaUserMainInfo. The first button shows a loading dialog and calls
 * fetchAlbums with FriendStateCallback for friendId; the other buttons only cancel.
 */
class FriendStateDialogListener implements ThreeButtonListener {
    final VellaniaUserMainInfo info;
    private final String friendId;

    FriendStateDialogListener(VellaniaUserMainInfo info, String fdid) {
        this.info = info;
        friendId = fdid;
    }

    @Override
    public void onLastButtonClick(Dialog dialog) {
        dialog.cancel();
    }

    @Override
    public void onFirstButtonClick(Dialog dialog) {
        info.ShowLoadingDialog(2131493392, false);
        FriendRepository.getInstance().fetchAlbums(info, friendId, new FriendStateCallback(this, friendId));
        dialog.cancel();
    }

    @Override
    public void onDismiss(Dialog dialog) {
        dialog.cancel();
    }
}
