/*
 * Fetches one page of albums over HTTP on a background thread and reports the outcome through the
 * given Handler. On success it sends what 1 with an array of id/imgid pairs. An empty body, a flag
 * other than "success" or an exception sends 0. An empty body or an exception sends -1 instead of
 * 0 when HttpUtils reports a retry count of exactly 1.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AlbumListThread extends Thread {
    private final Context context;
    private final String groupId;
    private final Handler handler;
    final FriendRepository owner;
    private final int pageIndex;
    private final String userId;

    AlbumListThread(FriendRepository owner, Context context, String userId, String groupId, int pageIndex, Handler handler) {
        this.owner = owner;
        this.context = context;
        this.userId = userId;
        this.groupId = groupId;
        this.pageIndex = pageIndex;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The thread was built without a Runnable, so this call does nothing; the work below runs
        // directly on this thread.
        super.run();

        try {
            String url = ApiRequestBuilder.buildAlbumListUrl(this.context, this.userId, this.groupId, this.pageIndex);
            byte[] data = HttpUtils.getData(url);
            if(data == null || data.length <= 0) {
                // Only a retry count of exactly 1 escalates to the failure code -1; any other
                // count reports 0.
                if(1 == HttpUtils.getRetryCount()) {
                    this.handler.sendEmptyMessage(-1);
                    return;
                }

                this.handler.sendEmptyMessage(0);
                return;
            }

            // Decoded with the platform default charset.
            String response = new String(data);
            LogUtil.logVerbose("getAlbumList", response);
            JSONObject json = new JSONObject(response);
            String flag = VellaniaUtils.getJsonString(json, "flag");
            if(flag == null || !flag.equals("success")) {
                this.handler.sendEmptyMessage(0);
                return;
            }

            JSONObject dataObject = VellaniaUtils.getJsonObject(json, "data");
            JSONArray list = VellaniaUtils.getJsonArray(dataObject, "list");
            // Stays null when "list" is missing or empty, so what 1 is then sent with a null obj.
            ProfilePair[] albums = null;
            if(list != null && list.length() > 0) {
                albums = new ProfilePair[list.length()];

                for(int index = 0; index < list.length(); ++index) {
                    // JSON null entries, and entries that fail getJSONObject, leave a null slot at
                    // their index, so the array keeps the server's length and order; e.g. a 3-item
                    // list whose item 1 is null gives [pair, null, pair].
                    if(!list.isNull(index)) {
                        try {
                            JSONObject item = list.getJSONObject(index);
                            albums[index] = new ProfilePair();
                            albums[index].first = VellaniaUtils.getJsonString(item, "id");
                            albums[index].second = VellaniaUtils.getJsonString(item, "imgid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            Message message = this.handler.obtainMessage();
            message.what = 1;
            message.obj = albums;
            this.handler.sendMessage(message);
            return;
        } catch (Exception e) {
            if(1 == HttpUtils.getRetryCount()) {
                this.handler.sendEmptyMessage(-1);
                return;
            }

            this.handler.sendEmptyMessage(0);
        }

    }
}
