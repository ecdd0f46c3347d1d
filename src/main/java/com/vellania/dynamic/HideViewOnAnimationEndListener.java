/*
 * Removes the dimmlayout view of DynamicMainView when its animation finishes, using GONE so the
 * view takes no space and gets no touches.
 */
package com.vellania.dynamic;

import android.view.View;
import android.view.animation.Animation;

import com.vellania.R;

class HideViewOnAnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationEnd(Animation animation) {
        view.findViewById(R.id.dimmlayout).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    HideViewOnAnimationEndListener(final DynamicMainView view) {
        this.view = view;
    }

    final DynamicMainView view;
}
