/*
 * Runs the request from ApiRequestBuilder.buildEditRemarkUrl for userId and remark on its own
 * thread once started, and reports to a Handler. On a "success" flag, run() sends code 1 with the
 * reply's pinyin as msg.obj. Any other flag sends 0. An empty reply or any exception sends -1 when
 * HttpUtils.getRetryCount() returns 1, and 0 otherwise. Nothing is written to a local store here.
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

class EditRemarkThread extends Thread {
    private final Context context;
    private final String userId;
    /**
     * The remark travels only in the request URL; code 1 carries the reply's pinyin, not this
     * text.
     */
    private final String remark;
    private final Handler handler;

    EditRemarkThread(Context context, String userId, String remark, Handler handler) {
        this.context = context;
        this.userId = userId;
        this.remark = remark;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        try {
            byte[] data = HttpUtils.getData(ApiRequestBuilder.buildEditRemarkUrl(context, userId, remark));
            if (data != null && data.length > 0) {
                String json = new String(data);
                LogUtil.logVerbose("editRemark", json);

                JSONObject obj = new JSONObject(json);
                String flag = VellaniaUtils.getJsonString(obj, "flag");
                if (flag != null && flag.equals("success")) {
                    JSONObject data1 = VellaniaUtils.getJsonObject(obj, "data");
                    // Read from data.pinyin and sent as returned by VellaniaUtils.getJsonString,
                    // with no further checks.
                    String pinyin = VellaniaUtils.getJsonString(data1, "pinyin");
                    // Code 1 is the only outcome with a payload; the 0 and -1 paths send empty
                    // messages, so msg.obj is null for them.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = pinyin;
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
