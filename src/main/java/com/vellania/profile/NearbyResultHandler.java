/*
 * Forwards result codes to a ProfileNearbyListener on the looper of the thread that built it. Code
 * 1 passes msg.obj as a NearbySearchResult array to onNearbyLoaded, 0 calls onNearbyStart and -1
 * calls onNearbyFailure, and other codes go to the base Handler. A what 1 message without obj
 * delivers null to onNearbyLoaded.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

import com.vellania.profile.nearby.NearbySearchResult;

class NearbyResultHandler
    extends Handler
{
  final FriendRepository owner;
  private final ProfileNearbyListener listener;

  NearbyResultHandler(FriendRepository owner, ProfileNearbyListener listener)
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
        this.listener.onNearbyLoaded((NearbySearchResult[])msg.obj);
      }
    }
    else if (msg.what == 0)
    {
      if (this.listener != null)
      {
        this.listener.onNearbyStart();
      }
    }
    else if (msg.what == -1)
    {
      if (this.listener != null)
      {
        this.listener.onNearbyFailure();
      }
    }
    else
    {
      super.handleMessage(msg);
    }
  }
}
