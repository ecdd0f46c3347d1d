/*
 * Turns worker-thread result codes into ProfilePhotoListener calls on the looper of the thread
 * that created the handler, because the no-argument Handler constructor binds to that thread;
 * codes 1, 0 and -1 map to start, success and failure.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class ActionResultHandler
    extends Handler
{
  final FriendRepository owner;
  private final ProfilePhotoListener listener;

  ActionResultHandler(FriendRepository owner, ProfilePhotoListener listener)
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
        this.listener.onPhotoStart();
      }
    }
    else if (msg.what == 0)
    {
      if (this.listener != null)
      {
        this.listener.onPhotoSuccess();
      }
    }
    else if (msg.what == -1)
    {
      if (this.listener != null)
      {
        this.listener.onPhotoFailure();
      }
    }
    else
    {
      super.handleMessage(msg);
    }
    // Runs after every branch, unknown codes included, so the owner's initialized flag is cleared
    // once any message has been handled.
    this.owner.initialized = false;
  }
}
