/*
 * Dispatches result codes to a ProfileJsonListener on the looper of the thread that built it. Code
 * 1 passes msg.obj cast to JSONObject to onJsonLoaded, 0 calls onJsonStart and -1 calls
 * onJsonFailure. Other codes reach the base Handler, and nothing is called when the listener is
 * null.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class JsonResultHandler
    extends Handler
{
  final FriendRepository owner;
  private final ProfileJsonListener listener;

  JsonResultHandler(FriendRepository owner, ProfileJsonListener listener)
  {
    this.owner = owner;
    this.listener = listener;
  }

  public void handleMessage(Message msg)
  {
    if (msg.what == 1)
    {
      if (this.listener != null)
      {
        this.listener.onJsonLoaded((JSONObject)msg.obj);
      }
    }
    else if (msg.what == 0)
    {
      if (this.listener != null)
      {
        this.listener.onJsonStart();
      }
    }
    else if (msg.what == -1)
    {
      if (this.listener != null)
      {
        this.listener.onJsonFailure();
      }
    }
    else
    {
      super.handleMessage(msg);
    }
  }
}
