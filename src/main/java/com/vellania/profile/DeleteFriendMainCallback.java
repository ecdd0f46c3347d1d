/*
 * Handles the fetchDiaries result for DeleteFriendMainDialogListener on VellaniaUserMainInfo, and
 * every callback hides the loading dialog. onDeleteStart sets RESULT_OK with a true "deleteoradd"
 * extra, rebinds the options menu, shows a tip with VellaniaUtils.one and then exits.
 * onDeleteSuccess and onDeleteFailure only show differing tips.
 */
package com.vellania.profile;

import android.app.Activity;
import android.content.Intent;

import com.vellania.util.VellaniaUtils;

class DeleteFriendMainCallback implements ProfileDeleteListener {
    final DeleteFriendMainDialogListener parent;

    DeleteFriendMainCallback(DeleteFriendMainDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDeleteStart() {
        parent.info.HideLoadingDialog();
        Intent data = new Intent();
        data.putExtra("deleteoradd", true);
        parent.info.setResult(Activity.RESULT_OK, data);
        parent.info.bindOptionsMenu();
        parent.info.ChangeOptionsMenu();
        parent.info.ShowTips(VellaniaUtils.one, 2131493542);
        parent.info.Exit();
    }

    @Override
    public void onDeleteSuccess() {
        parent.info.HideLoadingDialog();
        parent.info.ShowTips(VellaniaUtils.zero, 2131493543);
    }

    @Override
    public void onDeleteFailure() {
        parent.info.HideLoadingDialog();
        parent.info.ShowTips(VellaniaUtils.zero, 2131493256);
    }
}
