/*
 * Runs on a worker thread. It resets engine state, restores user settings, clears the stored
 * account and resets common request parameters, in that order, then logs how many milliseconds the
 * whole sequence took.
 */
package com.vellania.account;

import android.content.Context;

import com.vellania.core.CommonClass;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

/**
 *  清除配置信息线程
 */
class ClearConfigThread extends Thread {
    final LoginActivity activity;
    private final Context context;

    ClearConfigThread(LoginActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        super.run();

        long startTime = CommonClass.getCurrentTime();
        VellaniaUtils.resetEngineState(context);
        VellaniaUtils.restoreUserSettings(context);
        
        AccountManager2.getInstance(context).clearAccount();
        ApiRequestBuilder.resetCommonParams();

        // Elapsed wall time covers all four reset steps above.
        long consumeTime = CommonClass.getCurrentTime() - startTime;
        LogUtil.logVerbose("clearConfigInfos", consumeTime + "ms");
    }
}
