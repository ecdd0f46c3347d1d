/*
 * Runs one set-favorite request on a worker thread. It builds the URL from the account and token,
 * fetches it through HttpUtils and posts a result code to the handler that LikeMeRequester pairs
 * with it. A reply whose flag is "success" posts 1, and any other flag posts 0. An empty reply or
 * any exception posts -1 when HttpUtils.getRetryCount() is 1, and 0 otherwise.
 */
package com.vellania.likeme;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class FavoriteThread extends Thread {
  final LikeMeRequester manager;
  private final Context context;
  private final String account;
  private final String token;
  private final Handler handler;

  FavoriteThread(LikeMeRequester manager, Context context, String account,
      String token, Handler handler) {
    this.manager = manager;
    this.context = context;
    this.account = account;
    this.token = token;
    this.handler = handler;
  }

  @Override
  public void run() {
    super.run();
    try {
      String url = ApiRequestBuilder.buildSetFavoriteUrl(context, account,token);
      byte[] responseData = HttpUtils.getData(url);
      // Null or zero-length data counts as no reply, so it goes through the retry-count check
      // rather than the flag check.
      if (responseData != null && responseData.length > 0) {
        String stringData = new String(responseData);
        LogUtil.logVerbose("setFavorite", stringData);
        // A body that is not valid JSON throws here and ends in the catch below.
        JSONObject responseObj = new JSONObject(stringData);
        // Check flag
        String flag = VellaniaUtils.getJsonString(responseObj, "flag");
        if (flag != null && flag.equals("success")) {
          Message msg = new Message();
          msg.what = 1;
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
      if (1 == HttpUtils.getRetryCount()) {
        handler.sendEmptyMessage(-1);
      } else {
        handler.sendEmptyMessage(0);
      }
    }
  }
}
