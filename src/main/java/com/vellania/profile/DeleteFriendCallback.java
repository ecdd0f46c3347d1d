/*
 * Handles the result of the fetchDiaries request started by DeleteFriendDialogListener, and every
 * callback hides that listener's loading dialog. onDeleteStart returns RESULT_OK with a true
 * "deleteoradd" extra, refreshes the menu and exits VellaniaUserInfo. onDeleteSuccess and
 * onDeleteFailure only show a tip.
 */
package com.vellania.profile;

import android.app.Activity;
import android.content.Intent;

import com.vellania.util.VellaniaUtils;

class DeleteFriendCallback implements ProfileDeleteListener {
    final DeleteFriendDialogListener parent;

    DeleteFriendCallback(DeleteFriendDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDeleteStart() {
        parent.info.HideLoadingDialog();
        Intent data = new Intent();
        data.putExtra("deleteoradd", true);
        parent.info.setResult(Activity.RESULT_OK, data);
        parent.info.updateOptionsMenu();
        parent.info.ChangeOptionsMenu();
        parent.info.Exit();
    }

    @Override
    public void onDeleteSuccess() {
        parent.info.HideLoadingDialog();
        parent.info.ShowTips(VellaniaUtils.zero, 2131493257);
    }

    @Override
    public void onDeleteFailure() {
        parent.info.HideLoadingDialog();
        parent.info.ShowTips(VellaniaUtils.zero, 2131493256);
    }
}
