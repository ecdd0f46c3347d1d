/*
 * Runs the request from ApiRequestBuilder.buildDelBlackListUrl for friendId on its own thread once
 * started, and reports the outcome to a Handler. A "success" flag makes run() parse data.friend,
 * save it to FriendProfileStore and send 1. Any other flag sends 0 and leaves the store untouched.
 * An empty reply or any exception sends -1 when HttpUtils.getRetryCount() returns 1, and 0
 * otherwise.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class DelBlackListThread extends Thread {
    private final Context context;
    private final String friendId;
    /**
     * Must be non-null, because each outcome, the catch block included, posts to it.
     */
    private final Handler handler;

    DelBlackListThread(Context context, String friendId, Handler handler) {
        this.context = context;
        this.friendId = friendId;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        try {
            byte[] data = HttpUtils.getData(ApiRequestBuilder.buildDelBlackListUrl(context, friendId));
            if (data != null && data.length > 0) {
                String json = new String(data);
                LogUtil.logVerbose("delBlackList", json);

                JSONObject obj = new JSONObject(json);
                String flag = VellaniaUtils.getJsonString(obj, "flag");
                if (flag != null && flag.equals("success")) {
                    JSONObject dataObj = VellaniaUtils.getJsonObject(obj, "data");
                    dataObj = VellaniaUtils.getJsonObject(dataObj, "friend");
                    ProfileInfo friend = FriendRepository.parseFriendInfo(dataObj, false);
                    // setBlack is not called here; the stored state comes only from the profile
                    // record the server returned.
                    FriendProfileStore.getInstance(context).saveProfile(friend);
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
