/*
 * Submits a profile edit on its own thread once started, and reports to a Handler. The keys and
 * values arrays are handed to ApiRequestBuilder.buildEditUserInfoUrl to form the request. The JSON
 * reply is checked only for a "success" flag, which sends 1; any other flag sends 0. Nothing is
 * stored locally.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class EditUserInfoThread extends Thread {
    private final Context context;
    private final String[] keys;
    private final String[] values;
    private final Handler handler;

    EditUserInfoThread(Context context, String[] keys, String[] values, Handler handler) {
        this.context = context;
        this.keys = keys;
        this.values = values;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        try {
            byte[] data = HttpUtils.getData(ApiRequestBuilder.buildEditUserInfoUrl(context, keys, values));
            if (data != null && data.length > 0) {
                String json = new String(data);
                LogUtil.logVerbose("editUserInfo", json);

                JSONObject obj = new JSONObject(json);
                String flag = VellaniaUtils.getJsonString(obj, "flag");
                if (flag != null && flag.equals("success")) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }

            } else {
                // For an empty reply, this sends -1 only when HttpUtils.getRetryCount() returns
                // exactly 1, and 0 otherwise. The catch block applies the same rule, so a reply
                // that fails to parse is reported like a failed fetch.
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
