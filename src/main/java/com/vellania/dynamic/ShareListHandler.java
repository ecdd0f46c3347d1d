/*
 * Rebuilds the comment adapter's item list from a JSONArray posted to this handler. Each element's
 * "share" object becomes a CommentItem, with some fields replaced from the local friend profile
 * store. The adapter is then told the data changed.
 */
package com.vellania.dynamic;

import android.os.Handler;
import android.os.Message;

import com.vellania.core.CommonClass;
import com.vellania.profile.FriendProfileStore;
import com.vellania.profile.ProfileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShareListHandler extends Handler {
    final DynamicListAdapter host;
    ShareListHandler(DynamicListAdapter host){
        this.host=host;
    }
    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a JSONArray or null. A null array leaves the current items and the
        // display unchanged.
        JSONArray dataArray = (JSONArray) msg.obj;
        if (dataArray != null) {
            // The list is cleared before the rebuild, so the result holds only the entries in this
            // message.
            host.items.clear();
            int count = dataArray.length();
            for (int i = 0; i < count; i++) {
                // Each entry has its own try block, so one malformed entry is skipped and the rest
                // still load.
                try {
                    JSONObject shareObject = CommonClass.getJSONObject(dataArray.getJSONObject(i), "share");
                    CommentItem info = new CommentItem();
                    info.headId = CommonClass.getJsonString(shareObject, "headid");
                    info.id = CommonClass.getJsonString(shareObject, "id");
                    info.content = CommonClass.getJsonString(shareObject, "content");
                    info.fdId = CommonClass.getJsonString(shareObject, "fdid");
                    // The app name comes from the nested "appinfo" object.
                    JSONObject appInfoObject = CommonClass.getJSONObject(
                            shareObject, "appinfo");
                    info.appName = CommonClass.getJsonString(appInfoObject, "name");
                    info.name = CommonClass.getJsonString(shareObject, "name");
                    // When the store has a profile for this fdId, profile fields replace headId
                    // and name taken from the JSON.
                    ProfileInfo profileInfo = FriendProfileStore.getInstance(host.context).getProfile(info.fdId);
                    if (profileInfo != null) {
                        info.headId = profileInfo.signature;
                        info.name = profileInfo.avatarUrl;
                    }
                    // The time is read as a string and converted with CommonClass.String2long.
                    info.time = CommonClass.String2long(CommonClass.getJsonString(shareObject,
                            "time"));
                    host.items.add(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Called once after the loop, not per item, so the list redraws a single time.
            host.notifyDataSetChanged();
        }
    }
}
