/*
 * Maps login outcomes to UI actions on LoginActivity. Success shows a tip, initializes the app,
 * starts the push service and routes the activity's pending SDK request, then hides the loading
 * dialog and exits. Every failure path shows its own tip and hides the loading dialog, leaving the
 * screen open for another attempt.
 */
package com.vellania.account;

import com.vellania.R;
import com.vellania.funchat.FunchatSdk;
import com.vellania.util.VellaniaUtils;

class LoginCallback implements ActionCallback {
    final LoginActivity activity;

    LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.ShowTips(VellaniaUtils.one, R.string.str_login_ok);

        // Initialization and the push service start before the pending SDK request is routed. The
        // activity exits only after the request has been handed off.
        AccountUtils.initApp(activity);
        AccountUtils.startPushService(activity);
        
        // send sdk request
        FunchatSdk.routeSdkRequest(activity, activity.pendingAction);
        
        activity.HideLoadingDialog();
        activity.Exit();
    }

    @Override
    public void onServerError() {
        activity.ShowTips(VellaniaUtils.zero, R.string.str_server_error);
        activity.HideLoadingDialog();
    }

    @Override
    public void onPasswordWrong() {
        activity.ShowTips(VellaniaUtils.zero, R.string.str_incorrect_password);
        activity.HideLoadingDialog();
    }

    @Override
    public void onAccountDisabled() {
        activity.ShowTips(VellaniaUtils.zero, R.string.str_locked);
        activity.HideLoadingDialog();
    }

    @Override
    public void onTimeout() {
        // Timeout uses tip type one, like success, while the other failures use type zero.
        activity.ShowTips(VellaniaUtils.one, R.string.str_request_timeout);
        activity.HideLoadingDialog();
    }

    @Override
    public void onNoNetwork() {
        activity.ShowTips(VellaniaUtils.zero, R.string.network_off);
        activity.HideLoadingDialog();
    }
}
