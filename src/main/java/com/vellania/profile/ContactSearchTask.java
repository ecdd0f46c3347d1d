/*
 * Runs owner.fetchUserInfo off the main thread with the user id and contact array, then posts the
 * outcome to the handler. A non-null ProfileInfo goes out as obj with what 1. A null result sends
 * -1 when HttpUtils.getRetryCount() is exactly 1, and 0 for any other count.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.util.HttpUtils;

import org.json.JSONArray;

class ContactSearchTask
    extends Thread
{
  final FriendRepository owner;

  private final Context context;

  private final Handler handler;

  private final JSONArray contacts;

  private final String userId;

  ContactSearchTask(FriendRepository owner, Context context, String userId, JSONArray contacts, Handler handler)
  {
    this.owner = owner;
    this.context = context;
    this.userId = userId;
    this.contacts = contacts;
    this.handler = handler;
  }

  public void run()
  {
    super.run();

    ProfileInfo result = this.owner.fetchUserInfo(this.context, this.userId, this.contacts);
    if (result != null)
    {
      Message msg = this.handler.obtainMessage();
      msg.what = 1;
      msg.obj = result;
      this.handler.sendMessage(msg);
    }
    else if (1 == HttpUtils.getRetryCount())
    {
      this.handler.sendEmptyMessage(-1);
    }
    else
    {
      this.handler.sendEmptyMessage(0);
    }
  }
}
