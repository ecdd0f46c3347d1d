/*
 * Runs owner.loadFriendList on a background thread and reports its boolean result to the handler
 * as an empty message: 1 for true, 0 for false.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;

class PermissionCheckTask
    extends Thread
{
  final FriendRepository owner;

  private final Context context;

  private final Handler handler;

  PermissionCheckTask(FriendRepository owner, Context context, Handler handler)
  {
    this.owner = owner;
    this.context = context;
    this.handler = handler;
  }

  public void run()
  {
    super.run();

    boolean flag = this.owner.loadFriendList(this.context);

    this.handler.sendEmptyMessage(flag ? 1 : 0);
  }
}
