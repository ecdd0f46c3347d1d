package com.vellania.profile;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

/**
 * Confirm dialog on VellaniaUserInfo. The first button shows a loading dialog and calls
 * fetchAlbums with AddFriendCallback; the other buttons only cancel.
 */
class AddFriendDialogListener implements ThreeButtonListener {
    final VellaniaUserInfo info;
    private final String friendId;

    AddFriendDialogListener(VellaniaUserInfo info, String fdid) {
        this.info = info;
        friendId = fdid;
    }

    @Override
    public void onLastButtonClick(Dialog dialog) {
        dialog.cancel();
    }

    @Override
    public void onFirstButtonClick(Dialog dialog) {
        info.ShowLoadingDialog(2131493345, false);
        FriendRepository.getInstance().fetchAlbums(info, friendId, new AddFriendCallback(this));
        // The loading dialog stays visible until one of the AddFriendCallback methods hides it.
        dialog.cancel();
    }

    @Override
    public void onDismiss(Dialog dialog) {
        dialog.cancel();
    }
}
