/*
 * Forwards result codes to a ProfileTagListener on the looper of the thread that created it. Code
 * 1 casts msg.obj to a ProfileRecord array for onTagsLoaded, 0 calls onTagsStart and -1 calls
 * onTagsFailure, and other codes go to the base Handler.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class ShakeResultHandler
    extends Handler
{
  final FriendRepository owner;
  private final ProfileTagListener listener;

  ShakeResultHandler(FriendRepository owner, ProfileTagListener listener)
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
        this.listener.onTagsLoaded((ProfileRecord[])msg.obj);
      }
    }
    else if (msg.what == 0)
    {
      if (this.listener != null)
      {
        this.listener.onTagsStart();
      }
    }
    else if (msg.what == -1)
    {
      if (this.listener != null)
      {
        this.listener.onTagsFailure();
      }
    }
    else
    {
      super.handleMessage(msg);
    }
  }
}
