/*
 * Turns a worker thread's combined profile reply into typed arrays for a ProfileMultiListener on
 * this Handler's Looper thread. For what 1 the message obj must be a JSONObject. Its "friends"
 * become ProfileInfo through parseFriendInfo, its "album" entries become id/imgid pairs, and
 * "apps" and "share" pass through as raw arrays. what 0 and -1 map to the start and failure
 * callbacks.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

import com.vellania.util.VellaniaUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProfileDataHandler extends Handler {
    private final ProfileMultiListener callback;
    final FriendRepository owner;

    ProfileDataHandler(FriendRepository owner, ProfileMultiListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == 1) {
            // Any exception, including obj not being a JSONObject, is swallowed by the outer
            // catch, and no callback runs for this message.
            try {
                JSONObject data = (JSONObject)message.obj;
                JSONArray array = VellaniaUtils.getJsonArray(data, "friends");
                // Each array stays null when its key is missing or the array is empty.
                ProfileInfo[] friends = null;
                ProfilePair[] albums = null;
                int index;
                JSONObject item;
                if(array != null && array.length() > 0) {
                    friends = new ProfileInfo[array.length()];

                    for(index = 0; index < array.length(); ++index) {
                        // Null or unparseable entries leave null slots at their index, keeping the
                        // server's order.
                        if(!array.isNull(index)) {
                            try {
                                item = array.getJSONObject(index);
                                // Parsed with keepRelation false, so a relation of 1 sets level to
                                // 0.
                                friends[index] = FriendRepository.parseFriendInfo(item, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                array = VellaniaUtils.getJsonArray(data, "album");
                if(array != null && array.length() > 0) {
                    albums = new ProfilePair[array.length()];

                    for(index = 0; index < array.length(); ++index) {
                        if(!array.isNull(index)) {
                            try {
                                item = array.getJSONObject(index);
                                albums[index] = new ProfilePair();
                                albums[index].first = VellaniaUtils.getJsonString(item, "id");
                                albums[index].second = VellaniaUtils.getJsonString(item, "imgid");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                array = VellaniaUtils.getJsonArray(data, "apps");
                JSONArray share = VellaniaUtils.getJsonArray(data, "share");
                if(this.callback != null) {
                    // The arguments go in the order share, friends, apps, albums, which differs
                    // from the order they are read.
                    this.callback.onMultiLoaded(share, friends, array, albums);
                }
            } catch (Exception e) {
            }
        } else if(message.what == 0) {
            if(this.callback != null) {
                this.callback.onMultiStart();
            }
        } else if(message.what == -1) {
            if(this.callback != null) {
                this.callback.onMultiFailure();
            }
        } else {
            // The base Handler ignores unknown codes.
            super.handleMessage(message);
        }

    }
}
