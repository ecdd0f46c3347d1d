/*
 * Relays result codes to a ProfileDataListener2 on the looper of the thread that built it. Code 1
 * casts msg.obj to ProfileInfo for onDataItem, 0 calls onDataStart and -1 calls onDataFailure, and
 * any other code goes to the base Handler. A null listener makes the known codes no-ops.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class UserInfoHandler
    extends Handler
{
  final FriendRepository owner;
  private final ProfileDataListener2 listener;

  UserInfoHandler(FriendRepository owner, ProfileDataListener2 listener)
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
        this.listener.onDataItem((ProfileInfo)msg.obj);
      }
    }
    else if (msg.what == 0)
    {
      if (this.listener != null)
      {
        this.listener.onDataStart();
      }
    }
    else if (msg.what == -1)
    {
      if (this.listener != null)
      {
        this.listener.onDataFailure();
      }
    }
    else
    {
      super.handleMessage(msg);
    }
  }
}
