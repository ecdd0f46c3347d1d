/*
 * Sends a shake query with user id, location and radius on a background thread and returns
 * matching users to the handler as a ProfileRecord array with what 1. Each list entry's friend
 * object fills the record's friendId, a profile parsed from personal, and the appinfo object. A
 * success with an empty or missing list sends what 1 with a null obj. A non-success flag sends 0.
 * An empty body or exception sends -1 when HttpUtils.getRetryCount() is exactly 1, otherwise 0.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.core.CommonClass;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class ShakeUserTask
    extends Thread
{
  final FriendRepository owner;

  private final Context context;

  private final Handler handler;

  private final String userId;

  private final String location;

  private final int radius;

  ShakeUserTask(FriendRepository owner, Context context, String userId, String location, int radius, Handler handler)
  {
    this.owner = owner;
    this.context = context;
    this.userId = userId;
    this.location = location;
    this.radius = radius;
    this.handler = handler;
  }

  public void run()
  {
    super.run();
    try
    {
      byte[] tempBytes = HttpUtils.getData(ApiRequestBuilder.buildShakeUserUrl(this.context, this.userId, this.location, this.radius));
      if ((tempBytes != null) && (tempBytes.length > 0))
      {
        String temp = new String(tempBytes);
        LogUtil.logVerbose("shakeUser", temp);
        JSONObject jsonObj = new JSONObject(temp);
        String flag = VellaniaUtils.getJsonString(jsonObj, "flag");
        if ((flag != null) && (flag.equals("success")))
        {
          JSONObject data = CommonClass.getJSONObject(jsonObj, "data");
          JSONArray list = CommonClass.getJSONArray(data, "list");
          // A missing list is treated as length zero and takes the empty-result branch.
          int len = list != null ? list.length() : 0;
          if (len > 0)
          {
            ProfileRecord[] result = new ProfileRecord[len];
            for (int i = 0; i < len; i++)
            {
              // JSON null entries are skipped and leave a null slot, so the array length always
              // equals the list length even when items are absent.
              if (list.isNull(i))
              {
                continue;
              }

              JSONObject object = list.getJSONObject(i);
              JSONObject friend = VellaniaUtils.getJsonObject(object, "friend");
              ProfileRecord item = new ProfileRecord();
              item.friendId = VellaniaUtils.getJsonString(friend, "distance");
              JSONObject personal = VellaniaUtils.getJsonObject(friend, "personal");
              item.profile = FriendRepository.parseFriendInfo(personal, false);
              item.info = VellaniaUtils.getJsonObject(friend, "appinfo");
              result[i] = item;
            }

            Message msg = this.handler.obtainMessage();
            msg.what = 1;
            msg.obj = result;
            this.handler.sendMessage(msg);
          }
          else
          {
            // obj stays unset, so the receiver is handed null instead of an empty array.
            Message msg = this.handler.obtainMessage();
            msg.what = 1;
            this.handler.sendMessage(msg);
          }
        }
        else
        {
          this.handler.sendEmptyMessage(0);
        }
        // The return keeps the fallback below from sending a second message.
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
