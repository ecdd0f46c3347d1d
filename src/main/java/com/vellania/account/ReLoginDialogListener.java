/*
 * Dialog listener for the re-login screen. Each of its three actions only cancels the dialog, and
 * none of them triggers any account work.
 */
package com.vellania.account;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

class ReLoginDialogListener implements ThreeButtonListener {
    final ReLoginActivity activity;

    ReLoginDialogListener(ReLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastButtonClick(Dialog dialog) {
        dialog.cancel();
    }

    @Override
    public void onFirstButtonClick(Dialog dialog) {
        dialog.cancel();
    }

    @Override
    public void onDismiss(Dialog dialog) {
        dialog.cancel();
    }
}
