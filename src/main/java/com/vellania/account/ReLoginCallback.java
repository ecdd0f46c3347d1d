/*
 * Handles re-login authentication results for ReLoginActivity. Success resets common request
 * parameters, clears AppConfig's account and enabled values, reinitializes the app, restarts push,
 * clears the relogin flag and exits. Failures show a tip and hide the loading dialog, keeping the
 * screen open.
 */
package com.vellania.account;

import com.vellania.R;
import com.vellania.setting.AppSettingStore;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

class ReLoginCallback implements AuthCallback {
    final ReLoginActivity activity;

    ReLoginCallback(ReLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.ShowTips(VellaniaUtils.one, R.string.str_login_ok);
        activity.HideLoadingDialog();
        // Common parameters and the AppConfig values are reset before initApp, so initialization
        // starts from cleared values.
        ApiRequestBuilder.resetCommonParams();
        AppConfig.account = null;
        AppConfig.enabled = false;
        AccountUtils.initApp(activity);
        AccountUtils.startPushService(activity);
        // Clearing this flag after a successful login keeps the relogin screen from being
        // requested again.
        AppSettingStore.getInstance(activity).setNeedRelogin(false);
        activity.Exit();
    }

    @Override
    public void onFailure() {
        activity.ShowTips(VellaniaUtils.one, R.string.str_request_timeout);
        activity.HideLoadingDialog();
    }

    @Override
    public void onAuthFailed() {
        activity.ShowTips(VellaniaUtils.one, R.string.str_password_incorrect);
        activity.HideLoadingDialog();
    }

    @Override
    public void onNetworkError() {
        activity.ShowTips(VellaniaUtils.zero, R.string.network_off);
        activity.HideLoadingDialog();
    }
}
