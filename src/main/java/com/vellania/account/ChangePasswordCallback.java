/*
 * Turns password-change outcomes into UI actions on the ChangedPassword screen. Success, failure
 * and credential mismatch are posted as messages with the activity's own message codes, so the
 * activity's message handling decides what follows. Account and network errors instead hide the
 * loading dialog and show a tip directly.
 */
package com.vellania.account;

import android.os.Message;

import com.vellania.R;
import com.vellania.util.VellaniaUtils;

class ChangePasswordCallback implements UpdatePasswordCallback {
    final ChangedPassword activity;

    ChangePasswordCallback(ChangedPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.SendEmptyMessage(activity.msgSuccess);
    }

    @Override
    public void onFailure() {
        Message message = new Message();
        message.what = activity.msgFailed;
        // The failure message carries its localized text in obj, unlike the success and mismatch
        // messages, which are empty.
        message.obj = activity.getString(R.string.str_failed_change_password);
        activity.SendMessage(message);
    }

    @Override
    public void onAuthFailed() {
        activity.SendEmptyMessage(activity.msgMismatch);
    }

    @Override
    public void onAccountError() {
        activity.HideLoadingDialog();
        activity.ShowTips(VellaniaUtils.zero, R.string.str_invalid_account);
    }

    @Override
    public void onNetworkError() {
        activity.HideLoadingDialog();
        activity.ShowTips(VellaniaUtils.zero, R.string.network_off);
    }
}
