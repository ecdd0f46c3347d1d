/*
 * Deletes a friend on the server from a background thread. On success it removes the same user
 * id's profile from FriendProfileStore, then signals the handler with 1. A non-success flag sends
 * 0. An empty body or an exception sends -1 when HttpUtils.getRetryCount() is exactly 1, and 0
 * otherwise.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class DelFriendTask
    extends Thread
{
  final FriendRepository owner;

  private final Context context;

  private final Handler handler;

  private final String userId;

  DelFriendTask(FriendRepository owner, Context context, String userId, Handler handler)
  {
    this.owner = owner;
    this.context = context;
    this.userId = userId;
    this.handler = handler;
  }

  public void run()
  {
    super.run();
    try
    {
      byte[] tempBytes = HttpUtils.getData(ApiRequestBuilder.buildDelFriendUrl(this.context, this.userId));
      if ((tempBytes != null) && (tempBytes.length > 0))
      {
        String temp = new String(tempBytes);
        LogUtil.logVerbose("delFriend", temp);
        JSONObject jsonObj = new JSONObject(temp);
        String flag = VellaniaUtils.getJsonString(jsonObj, "flag");
        // The local delete runs only after the server confirms, so a failed request leaves the
        // stored profile as it was.
        if ((flag != null) && (flag.equals("success")))
        {
            //将此条profile信息从本地删除
          FriendProfileStore.getInstance(this.context).deleteProfile(this.userId);
          //发送消息
          this.handler.sendEmptyMessage(1);
        }
        else
        {
          //发送消息
          this.handler.sendEmptyMessage(0);
        }
        // Stops here so the empty-body branch below cannot send a second message.
        return;
        //后台返回的信息为空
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
