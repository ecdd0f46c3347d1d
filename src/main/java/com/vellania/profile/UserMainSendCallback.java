/*
 * Posts an empty message to VellaniaUserMainInfo for each operation result and leaves the handling
 * to that activity. onEmpty posts MSG_ADD_FAILED and onDone posts MSG_DELETE_DONE. onError is the
 * only callback that acts at once.
 */
package com.vellania.profile;

import com.vellania.util.VellaniaUtils;

/**
 * Same message routing as UserInfoSendCallback, but for VellaniaUserMainInfo. Both success
 * callbacks post MSG_DELETE_OK, and onFailure posts MSG_SHOW_ADD_DIALOG.
 */
class UserMainSendCallback implements ProfileOperationListener {
    final VellaniaUserMainInfo info;

    UserMainSendCallback(VellaniaUserMainInfo info) {
        this.info = info;
    }

    @Override
    public void onSuccess() {
        info.SendEmptyMessage(info.MSG_DELETE_OK);
    }

    @Override
    public void onCancel() {
        info.SendEmptyMessage(info.MSG_DELETE_OK);
    }

    @Override
    public void onFailure() {
        info.SendEmptyMessage(info.MSG_SHOW_ADD_DIALOG);
    }

    @Override
    public void onEmpty() {
        info.SendEmptyMessage(info.MSG_ADD_FAILED);
    }

    @Override
    public void onError() {
        // Nothing is posted here, so the activity's message handling never sees this error; it
        // only gets the tip and the hidden loading dialog.
        info.ShowTips(VellaniaUtils.zero, 2131493256);
        info.HideLoadingDialog();
    }

    @Override
    public void onDone() {
        info.SendEmptyMessage(info.MSG_DELETE_DONE);
    }
}
