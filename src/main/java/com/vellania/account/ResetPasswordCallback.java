/*
 * Receives the password-reset outcome for the lost-password dialog. Success shows a tip, hides the
 * loading dialog, cancels the confirm dialog and finishes the activity. Failure and network errors
 * keep both open with a tip: the failure tip reports too many SMS requests.
 */
package com.vellania.account;

import android.app.Dialog;

import com.vellania.R;
import com.vellania.util.VellaniaUtils;

class ResetPasswordCallback implements LogoutCallback {
    final LostPasswordDialogListener owner;
    private final Dialog dialog;

    ResetPasswordCallback(LostPasswordDialogListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess() {
        owner.activity.ShowTips(VellaniaUtils.zero, R.string.str_rest_password_ok);
        owner.activity.HideLoadingDialog();
        dialog.cancel();
        // The dialog is cancelled before the activity finishes.
        owner.activity.finish();
    }

    @Override
    public void onFailure() {
        owner.activity.HideLoadingDialog();
        owner.activity.ShowTips(VellaniaUtils.zero, R.string.str_sms_too_many);
    }

    @Override
    public void onNetworkError() {
        owner.activity.HideLoadingDialog();
        owner.activity.ShowTips(VellaniaUtils.zero, R.string.network_off);
    }
}
