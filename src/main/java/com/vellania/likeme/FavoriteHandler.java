/*
 * Turns the code a FavoriteThread posts into a callback call, run on the looper of the thread that
 * built this handler. 1 is success, 0 is failure and -1 is no network, and each call passes the
 * token fixed at construction.
 */
package com.vellania.likeme;

import android.os.Handler;
import android.os.Message;

class FavoriteHandler extends Handler {
  final LikeMeRequester manager;
  private final FavoriteCallback callback;
  /**
   * Handed back unchanged with every result, so the caller can tell which target the result
   * belongs to.
   */
  private final String token;

  FavoriteHandler(LikeMeRequester manager, FavoriteCallback callback,
      String token) {
    this.manager = manager;
    this.callback = callback;
    this.token = token;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 1) {
      if (callback != null) {
        callback.onSuccess(token);
      }
    } else if (msg.what == 0) {
      if (callback != null) {
        callback.onFailure(token);
      }
    } else if (msg.what == -1) {
      if (callback != null) {
        callback.onNoNetwork(token);
      }
    } else {
      // Codes other than 1, 0 and -1 get the base Handler handling.
      super.handleMessage(msg);
    }
  }

}
