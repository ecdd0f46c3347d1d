/*
 * Fetches one page of random users on a worker thread and posts the outcome to its handler. The
 * URL comes from the sort mode and the last fdid already shown. When the reply's flag is
 * "success", each entry of data.list is parsed into a LikeUserInfo and the whole list is sent as
 * message 1. Any other flag posts 0. An empty reply or any exception posts -1 when
 * HttpUtils.getRetryCount() is 1 and 0 otherwise, so one bad entry discards the whole page.
 */
package com.vellania.likeme;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellania.core.CommonClass;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取随机用户列表
 */
class UserListThread extends Thread {
  final LikeMeRequester manager;
  private final Context context;
  private final String sortMode;
  private final String lastId;
  private final Handler handler;

  UserListThread(LikeMeRequester manager, Context context, String sortMode,
      String lastId, Handler handler) {
    this.manager = manager;
    this.context = context;
    this.sortMode = sortMode;
    this.lastId = lastId;
    this.handler = handler;
  }

  @Override
  public void run() {
    super.run();
    try {
      byte[] responseData = HttpUtils.getData(ApiRequestBuilder
          .buildRandUserListUrl(context, sortMode, lastId));
      if (responseData != null && responseData.length > 0) {
        String stringData = new String(responseData);
        LogUtil.logVerbose("getrandomuser", stringData);
        JSONObject responseObj = new JSONObject(stringData);
        // Check flag
        String flag = VellaniaUtils.getJsonString(responseObj, "flag");
        ArrayList<LikeUserInfo> likeUsers = new ArrayList<LikeUserInfo>();
        if (flag != null && flag.equals("success")) {
          likeUsers.clear();

          JSONObject dataJsonObject = CommonClass.getJSONObject(responseObj,
              "data");
          JSONArray followsJsonArray = CommonClass.getJSONArray(dataJsonObject,
              "list");
          JSONObject personalJsonObject = null;
          for (int i = 0; i < followsJsonArray.length(); i++) {
            LogUtil.logVerbose("getrandomuser", i + "");
            // Every entry must carry a personal object, because getJSONObject throws when it is
            // absent and that ends the whole request in the outer catch.
            personalJsonObject = followsJsonArray.getJSONObject(i).getJSONObject("personal");
            JSONArray interestsJsonArray = null;
            // Interests are optional: a missing or malformed array is swallowed here and leaves
            // interests null.
            try {
              interestsJsonArray = followsJsonArray.getJSONObject(i)
                  .getJSONArray("interests");
            } catch (Exception e) {
            }

            LikeUserInfo favorite = new LikeUserInfo();
            // getString, getJSONObject and getInt throw when a key is missing. That makes fdid,
            // name, head with its headid, sex, signature, birthday, imgcount and lovecount all
            // required for every entry.
            favorite.fdid = personalJsonObject.getString("fdid");
            favorite.name = personalJsonObject.getString("name");
            JSONObject headJsonObject = personalJsonObject
                .getJSONObject("head");
            // headList is filled only when this lookup returns an array; otherwise it stays null.
            JSONArray photoArray = CommonClass.getJSONArray(headJsonObject, "list");
            if (interestsJsonArray != null) {
              favorite.interests = new String[interestsJsonArray.length()];
              for (int j = 0; j < interestsJsonArray.length(); j++) {
                String interest = interestsJsonArray.getString(j);
                favorite.interests[j] = interest;
              }
            }
            favorite.headId = headJsonObject.getString("headid");
            if (photoArray != null) {
              favorite.headList = new String[photoArray.length()];
              for (int j = 0; j < photoArray.length(); j++) {
                String photo = photoArray.getString(j);
                favorite.headList[j] = photo;
              }
            }
            favorite.sex = personalJsonObject.getString("sex");
            favorite.signature = personalJsonObject.getString("signature");
            favorite.birthday = personalJsonObject.getString("birthday");
            favorite.imgCount = personalJsonObject.getInt("imgcount");
            favorite.loveCount = personalJsonObject.getInt("lovecount");
            likeUsers.add(favorite);
          }

          // The list travels in msg.obj for UserListHandler to cast back. It is empty when
          // data.list has no entries.
          Message msg = new Message();
          msg.what = 1;
          msg.obj = likeUsers;
          handler.sendMessage(msg);

          return;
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
    	// The exception text is logged first, and then the same retry-count rule as for an empty
    	// reply picks the code.
    	Log.e("devtest", e.toString());
      if (1 == HttpUtils.getRetryCount()) {
        handler.sendEmptyMessage(-1);
      } else {
        handler.sendEmptyMessage(0);
      }
    }
  }
}
