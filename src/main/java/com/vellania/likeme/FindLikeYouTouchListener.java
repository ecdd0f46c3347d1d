/*
 * Pauses the activity's automatic scrolling while a finger is down or moving, and turns it back on
 * for release and for every other action. Returning false leaves the event to the view's own
 * handling.
 */
package com.vellania.likeme;

import android.view.MotionEvent;
import android.view.View;

/**
 * touch重载类 用来在触摸时关闭自动滚动
 */
class FindLikeYouTouchListener implements View.OnTouchListener {
  final FindLikeYou activity;

  FindLikeYouTouchListener(FindLikeYou activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_MOVE:
      activity.autoScroll = false;
      break;
    case MotionEvent.ACTION_UP:
      activity.autoScroll = true;
      break;
    default:
      activity.autoScroll = true;
      break;
    }
    return false;
  }

}
