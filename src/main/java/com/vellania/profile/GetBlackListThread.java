/*
 * Loads the whole list from ApiRequestBuilder.buildBlackListUrl on its own thread once started. On
 * a "success" flag, run() saves each entry of data.list to FriendProfileStore as a ProfileInfo,
 * records the load through AppSettingStore and sends 1. Any other flag sends 0. An empty reply or
 * any exception sends -1 when HttpUtils.getRetryCount() returns 1, and 0 otherwise.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;

import com.vellania.setting.AppSettingStore;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class GetBlackListThread extends Thread {
    private final Context context;
    private final Handler handler;

    GetBlackListThread(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        try {
            byte[] data = HttpUtils.getData(ApiRequestBuilder.buildBlackListUrl(context));
            if (data != null && data.length > 0) {
                String json = new String(data);
                LogUtil.logVerbose("getBlackList", json);

                JSONObject obj = new JSONObject(json);
                String flag = VellaniaUtils.getJsonString(obj, "flag");
                if (flag != null && flag.equals("success")) {
                    JSONObject dataObj = VellaniaUtils.getJsonObject(obj, "data");

                    JSONArray listArr = VellaniaUtils.getJsonArray(dataObj, "list");
                    // A null list or an empty array skips the loop, yet the load is still recorded
                    // and 1 is sent. If index 2 of a five-element array is not an object,
                    // getJSONObject throws after indexes 0 and 1 are saved. Those two stay saved,
                    // and the catch block reports without recording the load.
                    for (int i = 0; listArr != null && i < listArr.length(); i++) {
                        JSONObject blackObj = listArr.getJSONObject(i);
                        ProfileInfo black = FriendRepository.parseFriendInfo(blackObj, false);
                        FriendProfileStore.getInstance(context).saveProfile(black);
                    }

                    // This comes after the loop, so the load is recorded only once every entry has
                    // been saved.
                    AppSettingStore.getInstance(context).setBlackListLoad();
                    handler.sendEmptyMessage(1);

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
