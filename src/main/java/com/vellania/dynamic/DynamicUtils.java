/*
 * Static helpers for feed items: fills size placeholders in content strings, and opens a user's
 * profile from an item's reserved JSON or falls back to their homepage.
 */
package com.vellania.dynamic;

import android.content.Context;
import android.content.Intent;

import com.vellania.core.CommonClass;
import com.vellania.util.VellaniaUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicUtils {

    /**
     * Puts size into both placeholders. For example, "pic?w=[width]&h=[height]" with 120 gives
     * "pic?w=120&h=120". A null content returns null.
     */
    public static String replaceSizePlaceholders(String content, int size) {
        String replacedContent = null;
        if (content != null) {
            replacedContent = content.replace("[width]", String.valueOf(size))
                    .replace("[height]", String.valueOf(size));
        }
        return replacedContent;
    }

    /**
     * Finds a profile url in shareInfo.reserved and opens DynamicUserInfo with it. With no usable
     * url, opens the homepage for shareInfo.fdId.
     */
    public static void openUserInfo(Context context, DynamicItem shareInfo){

        String urlString = null;
        String reserved = shareInfo.reserved;
        JSONObject root;
        try {
            root = new JSONObject(reserved);
            // Reposts keep the url under reserved → "reply" → "url_user" → "action" → "url"; other
            // items keep it one level higher, without "reply".
            if(shareInfo.haveSource){
                JSONObject replyObject = CommonClass.getJSONObject(root, "reply");
                JSONObject urlUserObject = CommonClass.getJSONObject(replyObject,
                        "url_user");
                JSONObject actionUserObject = CommonClass.getJSONObject(urlUserObject,
                        "action");
                urlString = CommonClass.getJsonString(actionUserObject, "url");
            } else {
                JSONObject urlUserObject = CommonClass.getJSONObject(root,
                        "url_user");
                JSONObject actionUserObject = CommonClass.getJSONObject(urlUserObject,
                        "action");
                urlString = CommonClass.getJsonString(actionUserObject, "url");
            }
            // An empty string counts as missing, so a url of "" also goes to the homepage.
            if (urlString != null && urlString.length() > 0) {
                Intent intent = new Intent(context, DynamicUserInfo.class);
                intent.putExtra("userinfourl", urlString);
                context.startActivity(intent);
            } else {
                VellaniaUtils.openUserHomepage(context, shareInfo.fdId, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            VellaniaUtils.openUserHomepage(context, shareInfo.fdId, null);
        }
    }
}
