/*
 * Submits an avatar path to the server on a background thread. On a success flag it sends the id
 * string read from data.id to the handler with what 1. A non-success flag sends 0. An empty body
 * or any exception sends -1 when HttpUtils.getRetryCount() is exactly 1, otherwise 0.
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

class SetUserHeadTask
    extends Thread
{
  final FriendRepository owner;
  private final Context context;
  private final Handler handler;
  /**
   * Passed straight to ApiRequestBuilder.buildSetUserHeadUrl; this class does not read or check
   * it.
   */
  private final String avatarPath;

  SetUserHeadTask(FriendRepository owner, Context context, String path, Handler handler)
  {
    this.owner = owner;
    this.context = context;
    this.avatarPath = path;
    this.handler = handler;
  }

  public void run()
  {
    super.run();
    try
    {
      byte[] tempBytes = HttpUtils.getData(ApiRequestBuilder.buildSetUserHeadUrl(this.context, this.avatarPath));
      if ((tempBytes != null) && (tempBytes.length > 0))
      {
        String temp = new String(tempBytes);
        LogUtil.logVerbose("setUserHead", temp);
        JSONObject jsonObj = new JSONObject(temp);
        String flag = VellaniaUtils.getJsonString(jsonObj, "flag");
        if ((flag != null) && (flag.equals("success")))
        {
          JSONObject data = VellaniaUtils.getJsonObject(jsonObj, "data");
          String id = VellaniaUtils.getJsonString(data, "id");
          Message msg = this.handler.obtainMessage();
          msg.what = 1;
          msg.obj = id;
          this.handler.sendMessage(msg);
        }
        else
        {
          this.handler.sendEmptyMessage(0);
        }
        // The return stops the empty-body fallback from also sending.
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
      // Exceptions from the request or from JSON parsing use the same retry-count rule as an empty
      // body.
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
