/*
 * Starts background requests for the find-like-you screen. Each call builds a fresh handler on the
 * calling thread and a fresh worker thread, so the calling thread needs a looper and the results
 * reach the callback there. getInstance lazily creates one shared instance and returns it on every
 * later call.
 */
package com.vellania.likeme;

import android.content.Context;

/**
 * find like you 相关请求
 */
public class LikeMeRequester {
  static LikeMeRequester instance = null;

  public static LikeMeRequester getInstance() {
    if(instance==null){
      instance = new LikeMeRequester();
    }
    return instance;
  }

  public void getRandomUsers(Context context, String sortMode, String lastFdid,
      UserListCallback callback) {
    UserListHandler handler = new UserListHandler(this, callback);
    UserListThread thread = new UserListThread(this, context, sortMode, lastFdid,
        handler);
    thread.start();
  }
  
  /**
   * setFavorite
   * @param context
   * @param myFdid
   * @param toTofid
   * @param callback
   */
  public void setFavorite(Context context, String myFdid, String toTofid,
      FavoriteCallback callback) {
    // The target id doubles as the token the callback gets back.
    FavoriteHandler handler = new FavoriteHandler(this, callback, toTofid);
    FavoriteThread thread = new FavoriteThread(this, context, myFdid, toTofid,
        handler);
    thread.start();
  }
}
