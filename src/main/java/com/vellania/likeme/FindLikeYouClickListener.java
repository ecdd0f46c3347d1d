package com.vellania.likeme;

import android.view.View;

/**
 * Retries: re-runs the activity's content, loading and loadProfiles calls in that order, passing
 * its current sortMode to loadProfiles.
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
    activity.loadProfiles(activity.sortMode);
  }
}
