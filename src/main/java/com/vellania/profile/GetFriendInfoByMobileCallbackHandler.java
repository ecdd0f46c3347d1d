/*
 * Unpacks a looked-up user from the JSON object sent with code 1 and passes nine fields to
 * ProfileDetailListener on the handler's Looper thread. Code 0 calls onDetailStart, -1 calls
 * onDetailFailure, and other codes go to Handler's default handling. Three fields, iffriend,
 * ifinvite and activation, arrive as strings and are turned into ints by CommonClass.String2int
 * before the call.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

import com.vellania.core.CommonClass;

import org.json.JSONObject;

class GetFriendInfoByMobileCallbackHandler extends Handler {
    private final ProfileDetailListener listener;

    GetFriendInfoByMobileCallbackHandler(ProfileDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // Code 1 requires msg.obj to be a JSONObject or null, which is what
            // GetFriendInfoByMobileThread sends. The fields are read before the listener check, so
            // parsing runs even when no listener is set.
            JSONObject obj = (JSONObject) msg.obj;
            String fdid = CommonClass.getJsonString(obj, "fdid");
            String name = CommonClass.getJsonString(obj, "name");
            String signature = CommonClass.getJsonString(obj, "signature");
            String iffriendStr = CommonClass.getJsonString(obj, "iffriend");
            int iffriend = CommonClass.String2int(iffriendStr);
            String ifinviteStr = CommonClass.getJsonString(obj, "ifinvite");
            int ifinvite = CommonClass.String2int(ifinviteStr);
            String activationStr = CommonClass.getJsonString(obj, "activation");
            int activation = CommonClass.String2int(activationStr);
            String inviteurl = CommonClass.getJsonString(obj, "inviteurl");
            String invitestring = CommonClass.getJsonString(obj, "invitestring");
            String head = CommonClass.getJsonString(obj, "head");
            if (listener != null) {
                listener.onDetailLoaded(fdid, name, signature, iffriend, ifinvite, activation, inviteurl, invitestring, head);
            }

        } else if (msg.what == 0) {
            if (listener != null) {
                listener.onDetailStart();
            }

        } else if (msg.what == -1) {
            if (listener != null) {
                listener.onDetailFailure();
            }

        } else {
            super.handleMessage(msg);
        }
    }
}
