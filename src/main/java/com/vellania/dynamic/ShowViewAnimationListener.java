/*
 * Makes the dimmlayout view of DynamicMainView visible when the animation starts and sets it
 * visible again when the animation ends.
 */
package com.vellania.dynamic;

import android.view.View;
import android.view.animation.Animation;

import com.vellania.R;

class ShowViewAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationEnd(Animation animation) {
        view.findViewById(R.id.dimmlayout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.findViewById(R.id.dimmlayout).setVisibility(View.VISIBLE);
    }

    ShowViewAnimationListener(final DynamicMainView view) {
        this.view = view;
    }

    final DynamicMainView view;
}
