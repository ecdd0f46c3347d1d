/*
 * Runs the request from ApiRequestBuilder.buildAddBlackListUrl on its own thread once started, and
 * reports the outcome to a Handler as a Message.what code. run() parses the JSON reply and
 * branches on its "flag". A "success" flag stores the returned friend profile and sends 1. A
 * "black_exist" flag marks friendId as black in FriendProfileStore and sends 2. Any other flag
 * sends 0. An empty reply or any exception sends -1 when HttpUtils.getRetryCount() returns 1, and
 * 0 otherwise.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class AddBlackListThread extends Thread {
    private final Context context;
    private final String friendId;
    /**
     * Must be non-null, because every path of run(), the catch block included, posts to it.
     */
    private final Handler handler;

    AddBlackListThread(Context context, String friendId, Handler handler) {
        this.context = context;
        this.friendId = friendId;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        try {
            byte[] data = HttpUtils.getData(ApiRequestBuilder.buildAddBlackListUrl(context, friendId));
            if (data != null && data.length > 0) {
                // The bytes are decoded with the platform default charset; a reply that is not
                // valid JSON makes the JSONObject constructor throw, and the catch block then
                // reports it.
                String json = new String(data);
                LogUtil.logVerbose("addBlackList", json);

                JSONObject obj = new JSONObject(json);
                String flag = VellaniaUtils.getJsonString(obj, "flag");
                if (flag != null && flag.equals("success")) {
                    JSONObject dataObj = VellaniaUtils.getJsonObject(obj, "data");
                    dataObj = VellaniaUtils.getJsonObject(dataObj, "friend");
                    ProfileInfo friend = FriendRepository.parseFriendInfo(dataObj, false);
                    // The profile is saved before code 1 is posted, so a receiver reacting to 1
                    // already sees the updated store.
                    FriendProfileStore.getInstance(context).saveProfile(friend);
                    handler.sendEmptyMessage(1);

                } else if (flag != null && flag.equals("black_exist")) {
                    FriendProfileStore.getInstance(context).setBlack(friendId, true);
                    handler.sendEmptyMessage(2);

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
