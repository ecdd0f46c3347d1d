/*
 * Handles cancelling of the update dialog by passing the stored force flag to
 * AboutFunchat.exitIfConfirmed, so only a forced update closes the screen.
 */
package com.vellania.about;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnCancelListener {
    private final boolean forceUpdate;
    final AboutFunchat activity;

    UpdateCancelListener(AboutFunchat activity2, boolean isForce) {
        this.activity = activity2;
        this.forceUpdate = isForce;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.exitIfConfirmed(this.forceUpdate);
    }
}
