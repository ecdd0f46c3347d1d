/*
 * Fetches an outside user's info for an app id on a background thread and sends the ProfileInfo
 * parsed from data.user to the handler as what 1. Unlike the index request, it does not save the
 * profile. It only updates the expiry entries keyed by the profile name, calling
 * setExpiredAndNotify with true and then setExpired with false. A non-success flag sends 0. An
 * empty body or any exception sends -1 when HttpUtils.getRetryCount() is exactly 1, otherwise 0.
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

class GetUserInfoTask
    extends Thread
{
  final FriendRepository owner;

  private final Context context;

  private final Handler handler;

  private final String userId;

  private final String appId;

  GetUserInfoTask(FriendRepository owner, Context context, String userId, String appId, Handler handler)
  {
    this.owner = owner;
    this.context = context;
    this.userId = userId;
    this.appId = appId;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    super.run();
    try
    {
      byte[] tempBytes = HttpUtils.getData(ApiRequestBuilder.buildOutsiteUserInfoUrl(this.context, this.userId, this.appId));
      if ((tempBytes != null) && (tempBytes.length > 0))
      {
        String temp = new String(tempBytes);
        LogUtil.logVerbose("getUserInfo", temp);
        JSONObject jsonObj = new JSONObject(temp);
        String flag = VellaniaUtils.getJsonString(jsonObj, "flag");
        if ((flag != null) && (flag.equals("success")))
        {
          JSONObject data = VellaniaUtils.getJsonObject(jsonObj, "data");
          JSONObject personal = VellaniaUtils.getJsonObject(data, "user");
          ProfileInfo info = FriendRepository.parseFriendInfo(personal, false);
          // These store calls come before the message, so they run on the worker thread whether or
          // not any listener is attached.
          FriendProfileStore.getInstance(this.context).setExpiredAndNotify(info.name, true);
          FriendProfileStore.getInstance(this.context).setExpired(info.name, false);
          Message msg = this.handler.obtainMessage();
          msg.what = 1;
          msg.obj = info;
          this.handler.sendMessage(msg);
        }
        else
        {
          this.handler.sendEmptyMessage(0);
        }
        // The return keeps the empty-body fallback from sending a second message.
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
