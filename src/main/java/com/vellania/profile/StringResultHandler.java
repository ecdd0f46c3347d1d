/*
 * Forwards result codes to a ProfileTitleListener on the looper of the thread that created it.
 * Code 1 casts msg.obj to String for onTitleLoaded, 0 calls onTitleStart and -1 calls
 * onTitleFailure, and other codes reach the base Handler.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class StringResultHandler
    extends Handler
{
  final FriendRepository owner;
  private final ProfileTitleListener listener;

  StringResultHandler(FriendRepository owner, ProfileTitleListener listener)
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
        this.listener.onTitleLoaded((String)msg.obj);
      }
    }
    else if (msg.what == 0)
    {
      if (this.listener != null)
      {
        this.listener.onTitleStart();
      }
    }
    else if (msg.what == -1)
    {
      if (this.listener != null)
      {
        this.listener.onTitleFailure();
      }
    }
    else
    {
      super.handleMessage(msg);
    }
  }
}
