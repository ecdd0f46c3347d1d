/*
 * Runs the request from ApiRequestBuilder.buildSocialInfoUrl for userId on its own thread once
 * started, and reports to a Handler. On a "success" flag, run() sends code 1 with the reply's data
 * object in msg.obj, without storing it. Any other flag sends 0. An empty reply or any exception
 * sends -1 when HttpUtils.getRetryCount() returns 1, and 0 otherwise.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class GetSocialInfoThread extends Thread {
    private final Context context;
    private final String userId;
    /**
     * Must be non-null, since every outcome, the catch block included, posts to it.
     */
    private final Handler handler;

    GetSocialInfoThread(Context context, String userId, Handler handler) {
        this.context = context;
        this.userId = userId;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        try {
            byte[] data = HttpUtils.getData(ApiRequestBuilder.buildSocialInfoUrl(context, userId));
            if (data != null && data.length > 0) {
                String json = new String(data);
                LogUtil.logVerbose("getSocialInfo", json);

                JSONObject obj = new JSONObject(json);
                String flag = VellaniaUtils.getJsonString(obj, "flag");
                if (flag != null && flag.equals("success")) {
                    // The data object is passed on unparsed; whatever VellaniaUtils.getJsonObject
                    // returns for a missing key is sent as it is.
                    JSONObject dataObj = VellaniaUtils.getJsonObject(obj, "data");
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = dataObj;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(0);
                }

            } else {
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
