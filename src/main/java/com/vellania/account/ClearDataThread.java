/*
 * Resets engine state and restores user settings off the UI thread, then posts empty message 11 to
 * the ReLoginActivity once both steps are done.
 */
package com.vellania.account;

import com.vellania.util.VellaniaUtils;

/**
 *  清除数据后通知界面的线程
 */
class ClearDataThread extends Thread {
    final ReLoginActivity activity;

    ClearDataThread(ReLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();

        VellaniaUtils.resetEngineState(activity);
        VellaniaUtils.restoreUserSettings(activity);

        activity.SendEmptyMessage(11);
    }
}
