/*
 * Forwards result codes to a ProfileUserListener on the looper of the thread that created it. Code
 * 1 passes msg.obj cast to a ProfileInfo array to onUsersLoaded, and an empty message there yields
 * null. Code 0 calls onUsersStart, -1 calls onUsersFailure, and other codes reach the base
 * Handler.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class SearchResultHandler
    extends Handler
{
  final FriendRepository owner;
  private final ProfileUserListener listener;

  SearchResultHandler(FriendRepository owner, ProfileUserListener listener)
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
        this.listener.onUsersLoaded((ProfileInfo[])msg.obj);
      }
    }
    else if (msg.what == 0)
    {
      if (this.listener != null)
      {
        this.listener.onUsersStart();
      }
    }
    else if (msg.what == -1)
    {
      if (this.listener != null)
      {
        this.listener.onUsersFailure();
      }
    }
    else
    {
      super.handleMessage(msg);
    }
  }
}
