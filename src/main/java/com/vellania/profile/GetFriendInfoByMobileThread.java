/*
 * Runs the lookup from ApiRequestBuilder.buildFriendInfoByMobileUrl on its own thread once
 * started, and reports to a Handler. On a "success" flag, run() sends code 1 carrying the reply's
 * data object in msg.obj and leaves field extraction to the receiver. Any other flag sends 0. An
 * empty reply or any exception sends -1 when HttpUtils.getRetryCount() returns 1, and 0 otherwise.
 * No profile is stored locally.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.core.CommonClass;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class GetFriendInfoByMobileThread extends Thread {
    private final Context context;
    /**
     * The mobile number is used only to build the lookup URL; code 1 carries the reply, not this
     * number.
     */
    private final String mobile;
    private final Handler handler;

    GetFriendInfoByMobileThread(Context context, String mobile, Handler handler) {
        this.context = context;
        this.mobile = mobile;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        try {
            byte[] data = HttpUtils.getData(ApiRequestBuilder.buildFriendInfoByMobileUrl(context, mobile));
            if (data != null && data.length > 0) {
                String json = new String(data);
                LogUtil.logVerbose("getFriendInfoByMobile", json);

                JSONObject obj = new JSONObject(json);
                String flag = VellaniaUtils.getJsonString(obj, "flag");
                if (flag != null && flag.equals("success")) {
                    // This uses CommonClass.getJSONObject, not VellaniaUtils.
                    // GetFriendInfoByMobileCallbackHandler casts msg.obj back to JSONObject.
                    JSONObject dataObj = CommonClass.getJSONObject(obj, "data");
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = dataObj;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(0);
                }

            } else {
                // This follows the same rule as the catch block: a getRetryCount of 1 gives -1,
                // and any other value gives 0.
                if (1 == HttpUtils.getRetryCount()) {
                    handler.sendEmptyMessage(-1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }

        } catch (Exception e) {
            if (1 == HttpUtils.getRetryCount()) {
                handler.sendEmptyMessage(-1);
            } else {
                handler.sendEmptyMessage(0);
            }
        }
    }
}
