/*
 * Hides the new-count badge on DynamicMainView when the animation it listens to ends; INVISIBLE
 * keeps the badge's space in the layout.
 */
package com.vellania.dynamic;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationEnd(Animation animation) {
        view.newCountText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    HideOnAnimationEndListener(final DynamicMainView view) {
        this.view = view;
    }

    final DynamicMainView view;
}
