/*
 * Submits the report from ApiRequestBuilder.buildReportUrl on its own thread once started, and
 * passes the outcome to a Handler as a Message.what code. The four report strings go only into
 * that URL. The JSON reply is checked just for a "success" flag, which sends 1; any other or
 * missing flag sends 0. Nothing is stored locally.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class BadReportThread extends Thread {
    private final Context context;
    private final String reportedId;
    private final String reportType;
    private final String reportDetail;
    private final String reportExtra;
    /**
     * Must be non-null, since each path of run(), the catch block included, posts to it.
     */
    private final Handler handler;

    BadReportThread(Context context, String reportedId, String reportType, String reportDetail, String reportExtra, Handler handler) {
        this.context = context;
        this.reportedId = reportedId;
        this.reportType = reportType;
        this.reportDetail = reportDetail;
        this.reportExtra = reportExtra;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        try {
            byte[] data = HttpUtils.getData(ApiRequestBuilder.buildReportUrl(context, reportedId, reportType, reportDetail, reportExtra));
            if (data != null && data.length > 0) {
                String json = new String(data);
                LogUtil.logVerbose("badReport", json);

                JSONObject obj = new JSONObject(json);
                String flag = VellaniaUtils.getJsonString(obj, "flag");
                if (flag != null && flag.equals("success")) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }

            } else {
                // This branch is reached when getData returns null or zero bytes. It sends -1 only
                // when HttpUtils.getRetryCount() returns exactly 1, and 0 for any other value. The
                // catch block uses the same rule, so a malformed reply and a failed fetch look
                // alike to the handler.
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
