package com.vellania.profile;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

/**
 * Delete-confirm dialog for friendId on VellaniaUserInfo. The first button starts the request with
 * a loading dialog; the other buttons only cancel.
 */
class DeleteFriendDialogListener implements ThreeButtonListener {
    final VellaniaUserInfo info;
    private final String friendId;

    DeleteFriendDialogListener(VellaniaUserInfo info, String fdid) {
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
        // DeleteFriendCallback reaches the activity through this listener's info field.
        FriendRepository.getInstance().fetchDiaries(info, friendId,
                new DeleteFriendCallback(this));
        dialog.cancel();
    }

    @Override
    public void onDismiss(Dialog dialog) {
        dialog.cancel();
    }
}
