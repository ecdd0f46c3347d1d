/*
 * Handles the confirm dialog on the lost-password screen. The first button shows a loading dialog
 * and asks AccountManager to reset the password for the activity's country code and phone number.
 * The last button and dismissal only cancel the dialog.
 */
package com.vellania.account;

import android.app.Dialog;

import com.vellania.R;
import com.vellania.ui.ThreeButtonListener;

class LostPasswordDialogListener implements ThreeButtonListener {
    final LostPassWordActivity activity;

    LostPasswordDialogListener(LostPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastButtonClick(Dialog dialog) {
        dialog.cancel();
    }

    @Override
    public void onFirstButtonClick(Dialog dialog) {
        activity.ShowLoadingDialog(activity.getString(R.string.str_loading), false);
        // The dialog goes to ResetPasswordCallback, so it stays open until the reset outcome
        // arrives.
        AccountManager.getInstance().resetPassword(activity, activity.countryCode, activity.phoneNumber,
                new ResetPasswordCallback(this, dialog));
    }

    @Override
    public void onDismiss(Dialog dialog) {
        dialog.cancel();
    }
}
