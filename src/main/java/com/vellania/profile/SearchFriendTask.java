/*
 * Searches friends by keyword on a background thread and sends the matches to the handler as a
 * ProfileInfo array with what 1, each element parsed from one entry of data.list. A success with
 * an empty or missing list sends an empty message with what 1, so the receiver gets a null obj. A
 * non-success flag sends 0. An empty body or any exception sends -1 when HttpUtils.getRetryCount()
 * is exactly 1, otherwise 0.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchFriendTask
    extends Thread
{
  final FriendRepository owner;

  private final Context context;

  private final Handler handler;

  private final String keyword;

  SearchFriendTask(FriendRepository owner, Context context, String keyword, Handler handler)
  {
    this.owner = owner;
    this.context = context;
    this.keyword = keyword;
    this.handler = handler;
  }

  public void run()
  {
    super.run();
    try
    {
      byte[] tempBytes = HttpUtils.getData(ApiRequestBuilder.buildSearchFriendUrl(this.context, this.keyword));
      if ((tempBytes != null) && (tempBytes.length > 0))
      {
        String temp = new String(tempBytes);
        LogUtil.logVerbose("searchFriend", temp);
        JSONObject jsonObj = new JSONObject(temp);
        String flag = VellaniaUtils.getJsonString(jsonObj, "flag");
        if ((flag != null) && (flag.equals("success")))
        {
          JSONObject data = VellaniaUtils.getJsonObject(jsonObj, "data");
          JSONArray list = VellaniaUtils.getJsonArray(data, "list");
          int len = list != null ? list.length() : 0;
          if (len > 0)
          {
            ProfileInfo[] result = new ProfileInfo[len];
            for (int i = 0; i < len; i++)
            {
              // Unlike the position and shake tasks there is no isNull check, so a null entry
              // makes getJSONObject throw, and the whole search is then reported through the catch
              // block.
              JSONObject object = list.getJSONObject(i);
              ProfileInfo info = FriendRepository.parseFriendInfo(object, false);

              result[i] = info;
            }
            Message msg = this.handler.obtainMessage();
            msg.what = 1;
            msg.obj = result;
            this.handler.sendMessage(msg);
          }
          else
          {
            this.handler.sendEmptyMessage(1);
          }
        }
        else
        {
          this.handler.sendEmptyMessage(0);
        }
        // Prevents the empty-body branch from sending a second message.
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
