/*
 * Turns each ProfileOperationListener result into an empty message posted to VellaniaUserInfo,
 * which handles it. onFailure posts msgShowRemarkDialog, onEmpty posts msgOperationFailed and
 * onDone posts msgDeleteFriendDone. onError is the only callback that touches the screen itself,
 * showing a tip and hiding the loading dialog.
 */
package com.vellania.profile;

import com.vellania.util.VellaniaUtils;

/**
 * Passes the results of profile operations to VellaniaUserInfo as handler messages. Both success
 * callbacks send the same message.
 */
class UserInfoSendCallback implements ProfileOperationListener {
    final VellaniaUserInfo info;

    UserInfoSendCallback(VellaniaUserInfo info) {
        this.info = info;
    }

    @Override
    public void onSuccess() {
        info.SendEmptyMessage(info.msgAddFriendDone);
    }

    @Override
    public void onCancel() {
        info.SendEmptyMessage(info.msgAddFriendDone);
    }

    @Override
    public void onFailure() {
        info.SendEmptyMessage(info.msgShowRemarkDialog);
    }

    @Override
    public void onEmpty() {
        info.SendEmptyMessage(info.msgOperationFailed);
    }

    @Override
    public void onError() {
        info.ShowTips(VellaniaUtils.zero, 2131493256);
        info.HideLoadingDialog();
    }

    @Override
    public void onDone() {
        info.SendEmptyMessage(info.msgDeleteFriendDone);
    }
}
