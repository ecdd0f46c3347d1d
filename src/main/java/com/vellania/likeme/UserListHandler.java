/*
 * Relays UserListThread's codes to the callback on the looper of the thread that built this
 * handler. 1 delivers the list carried in msg.obj, 0 reports failure and -1 reports no network.
 * With a null callback the result is dropped.
 */
package com.vellania.likeme;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class UserListHandler extends Handler {
  final LikeMeRequester manager;
  private final UserListCallback callback;

  UserListHandler(LikeMeRequester manager, UserListCallback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 1) {
      if (callback != null) {
        callback.onSuccess((ArrayList<LikeUserInfo>) msg.obj);
      }
    } else if (msg.what == 0) {
      if (callback != null) {
        callback.onFailure();
      }
    } else if (msg.what == -1) {
      if (callback != null) {
        callback.onNoNetwork();
      }
    } else {
      super.handleMessage(msg);
    }
  }
}
