/*
 * Loads a user's index data for an app id on a background thread, caches it in FriendProfileStore
 * and passes the whole data JSON object to the handler with what 1. The profile parsed from
 * data.personal is saved. Its expiry entries are updated, and data.toString() is stored as the
 * user info, all keyed by the parsed profile's name. A non-success flag sends 0. An empty body or
 * exception sends -1 when HttpUtils.getRetryCount() is exactly 1, else 0.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class GetUserIndexOutsiteTask
    extends Thread
{
  final FriendRepository owner;

  private final Context context;

  private final Handler handler;

  private final String userId;

  private final String appId;

  GetUserIndexOutsiteTask(FriendRepository owner, Context context, String userId, String appId, Handler handler)
  {
    this.owner = owner;
    this.context = context;
    this.userId = userId;
    this.appId = appId;
    this.handler = handler;
  }

  public void run()
  {
    super.run();
    try
    {
      byte[] tempBytes = HttpUtils.getData(ApiRequestBuilder.buildOutsiteUserIndexUrl(this.context, this.userId, this.appId));
      if ((tempBytes != null) && (tempBytes.length > 0))
      {
        String temp = new String(tempBytes);
        LogUtil.logVerbose("getUserIndexOutsite", temp);
        JSONObject jsonObj = new JSONObject(temp);
        String flag = VellaniaUtils.getJsonString(jsonObj, "flag");
        if ((flag != null) && (flag.equals("success")))
        {
          JSONObject data = VellaniaUtils.getJsonObject(jsonObj, "data");
          JSONObject personal = VellaniaUtils.getJsonObject(data, "personal");
          ProfileInfo info = FriendRepository.parseFriendInfo(personal, false);
          // All store writes are issued on this worker thread before the handler message is sent.
          FriendProfileStore.getInstance(this.context).saveProfile(info);
          // Both calls are keyed by info.name; setExpiredAndNotify runs first with true, then
          // setExpired with false.
          FriendProfileStore.getInstance(this.context).setExpiredAndNotify(info.name, true);
          FriendProfileStore.getInstance(this.context).setExpired(info.name, false);
          FriendProfileStore.getInstance(this.context).setUserInfo(info.name, data.toString());
          Message msg = this.handler.obtainMessage();
          msg.what = 1;
          msg.obj = data;
          this.handler.sendMessage(msg);
        }
        else
        {
          this.handler.sendEmptyMessage(0);
        }
        return;
      }

      if (1 == HttpUtils.getRetryCount())
      {
        this.handler.sendEmptyMessage(-1);
      }
      else
      {
        this.handler.sendEmptyMessage(0);
      }
      return;
    }
    catch (Exception tempError)
    {
      if (1 == HttpUtils.getRetryCount())
      {
        this.handler.sendEmptyMessage(-1);
      }
      else
      {
        this.handler.sendEmptyMessage(0);
      }
    }
  }
}
