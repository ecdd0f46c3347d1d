package com.vellania.likeme;

import android.view.View;

/**
 * Re-runs the activity's content, loading and error calls in that order, passing its current
 * sortMode to showError.
 */
class FindLikeYouClickListener implements View.OnClickListener {
  final FindLikeYou activity;

  FindLikeYouClickListener(FindLikeYou activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showContent();
    activity.showLoading();
    activity.showError(activity.sortMode);
  }
}
