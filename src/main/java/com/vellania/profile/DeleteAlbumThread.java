/*
 * Sends an album-delete request built from the album id on a background thread, parses the JSON
 * reply and posts a bare result code to the Handler. It posts 1 when the reply's flag is "success"
 * and 0 for any other flag, an empty body or an exception. For an empty body or an exception it
 * posts -1 instead of 0 when HttpUtils reports a retry count of exactly 1.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class DeleteAlbumThread extends Thread {
    private final String albumId;
    private final Context context;
    private final Handler handler;
    final FriendRepository owner;

    DeleteAlbumThread(FriendRepository owner, Context context, String albumId, Handler handler) {
        this.owner = owner;
        this.context = context;
        this.albumId = albumId;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();

        try {
            String url = ApiRequestBuilder.buildDelAlbumUrl(this.context, this.albumId);
            byte[] data = HttpUtils.getData(url);
            if(data != null && data.length > 0) {
                String response = new String(data);
                LogUtil.logVerbose("delAlbum", response);
                // A reply that is not valid JSON throws here and is handled by the catch below,
                // not by the else branch.
                JSONObject json = new JSONObject(response);
                String flag = VellaniaUtils.getJsonString(json, "flag");
                if(flag != null && flag.equals("success")) {
                    this.handler.sendEmptyMessage(1);
                } else {
                    this.handler.sendEmptyMessage(0);
                }
            } else if(1 == HttpUtils.getRetryCount()) {
                this.handler.sendEmptyMessage(-1);
            } else {
                this.handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            if(1 == HttpUtils.getRetryCount()) {
                this.handler.sendEmptyMessage(-1);
            } else {
                this.handler.sendEmptyMessage(0);
            }
        }

    }
}
