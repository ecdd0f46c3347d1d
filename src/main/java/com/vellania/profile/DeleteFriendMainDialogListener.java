package com.vellania.profile;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

/**
 * Delete-confirm dialog for friendId on VellaniaUserMainInfo. The first button shows loading text
 * 2131493392 and calls fetchDiaries; the other buttons only cancel.
 */
class DeleteFriendMainDialogListener implements ThreeButtonListener {
    final VellaniaUserMainInfo info;
    private final String friendId;

    DeleteFriendMainDialogListener(VellaniaUserMainInfo info, String fdid) {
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
        FriendRepository.getInstance().fetchDiaries(info, friendId,
                new DeleteFriendMainCallback(this));
        dialog.cancel();
    }

    @Override
    public void onDismiss(Dialog dialog) {
        dialog.cancel();
    }
}
