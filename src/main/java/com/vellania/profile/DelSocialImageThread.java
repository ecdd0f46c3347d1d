/*
 * Runs the request from ApiRequestBuilder.buildDelSocialImageUrl on its own thread once started,
 * and reports to a Handler. On a "success" flag, run() sends code 1 carrying imageId in msg.obj,
 * so the receiver learns which image the reply refers to. Any other flag sends 0. An empty reply
 * or any exception sends -1 when HttpUtils.getRetryCount() returns 1, and 0 otherwise.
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

class DelSocialImageThread extends Thread {
    private final Context context;
    /**
     * This value is used both to build the request URL and as the payload of code 1.
     */
    private final String imageId;
    private final Handler handler;

    DelSocialImageThread(Context context, String imageId, Handler handler) {
        this.context = context;
        this.imageId = imageId;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        try {
            byte[] data = HttpUtils.getData(ApiRequestBuilder.buildDelSocialImageUrl(context, imageId));
            if (data != null && data.length > 0) {
                String json = new String(data);
                LogUtil.logVerbose("delSocialImage", json);

                JSONObject obj = new JSONObject(json);
                String flag = VellaniaUtils.getJsonString(obj, "flag");
                if (flag != null && flag.equals("success")) {
                    // obtainMessage takes a Message from the shared pool with its target set to
                    // this handler, so sendMessage delivers it to the same receiver as the empty
                    // messages.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = imageId;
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
