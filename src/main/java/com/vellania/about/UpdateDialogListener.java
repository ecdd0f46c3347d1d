/*
 * Handles the update dialog's actions for AboutFunchat. Each action cancels the dialog and then
 * calls exitIfConfirmed with the stored force flag, so a forced update always leaves the screen.
 */
package com.vellania.about;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

class UpdateDialogListener implements ThreeButtonListener {
    private final String downloadUrl;
    private final boolean forceUpdate;
    final AboutFunchat activity;

    UpdateDialogListener(AboutFunchat activity2, boolean isForce, String downloadUrl2) {
        this.activity = activity2;
        this.forceUpdate = isForce;
        this.downloadUrl = downloadUrl2;
    }

    @Override
    public final void onFirstButtonClick(Dialog dialog) {
        // The download progress dialog is shown before the update dialog closes and before any
        // forced exit.
        this.activity.showProgress(this.downloadUrl);
        dialog.cancel();
        this.activity.exitIfConfirmed(this.forceUpdate);
    }

    @Override
    public final void onLastButtonClick(Dialog dialog) {
        dialog.cancel();
        this.activity.exitIfConfirmed(this.forceUpdate);
    }

    @Override
    public final void onDismiss(Dialog dialog) {
        dialog.cancel();
        this.activity.exitIfConfirmed(this.forceUpdate);
    }
}
