/*
 * Maps result codes to ProfileDeleteListener calls on the looper of the thread that built it: 1
 * calls onDeleteStart, 0 onDeleteSuccess and -1 onDeleteFailure, and any other code goes to the
 * base Handler. A null listener turns the three known codes into no-ops.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class AddFriendHandler
    extends Handler
{
  final FriendRepository owner;
  private final ProfileDeleteListener listener;

  AddFriendHandler(FriendRepository owner, ProfileDeleteListener listener)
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
        this.listener.onDeleteStart();
      }
    }
    else if (msg.what == 0)
    {
      if (this.listener != null)
      {
        this.listener.onDeleteSuccess();
      }
    }
    else if (msg.what == -1)
    {
      if (this.listener != null)
      {
        this.listener.onDeleteFailure();
      }
    }
    else
    {
      super.handleMessage(msg);
    }
  }
}
