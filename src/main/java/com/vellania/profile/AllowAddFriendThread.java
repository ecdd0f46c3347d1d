/*
 * Runs the request from ApiRequestBuilder.buildAllowAddFriendUrl on its own thread once started,
 * and reports to a Handler through Message.what codes. On a "success" flag, it parses data.friend
 * into a ProfileInfo, sets its level to 0, saves it, calls setExpiredAndNotify with the friend's
 * name and then sends 1. Any other flag sends 0. An empty reply or any exception sends -1 when
 * HttpUtils.getRetryCount() returns 1, and 0 otherwise.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;

import com.vellania.core.CommonClass;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class AllowAddFriendThread extends Thread {
    private final Context context;
    private final String friendId;
    private final Handler handler;

    AllowAddFriendThread(Context context, String friendId, Handler handler) {
        this.context = context;
        this.friendId = friendId;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        try {
            byte[] data = HttpUtils.getData(ApiRequestBuilder.buildAllowAddFriendUrl(context, friendId));
            if (data != null && data.length > 0) {
                String json = new String(data);
                LogUtil.logVerbose("allowAddFriend", json);

                JSONObject obj = new JSONObject(json);
                String flag = VellaniaUtils.getJsonString(obj, "flag");
                if (flag != null && flag.equals("success")) {
                    JSONObject dataObj1 = CommonClass.getJSONObject(obj, "data");
                    JSONObject dataObj = VellaniaUtils.getJsonObject(dataObj1, "friend");
                    ProfileInfo friend = FriendRepository.parseFriendInfo(dataObj, false);
                    // The level is set after parsing and before saving, so on this path the stored
                    // profile carries level 0 whatever the reply held.
                    friend.level = 0;
                    FriendProfileStore.getInstance(context).saveProfile(friend);
                    // This is keyed by friend.name from the parsed reply rather than by the
                    // friendId field, which is used only to build the request URL.
                    FriendProfileStore.getInstance(context).setExpiredAndNotify(friend.name, true);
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
