/*
 * Hides the fragment's scroll button when its hide animation ends, so the button stays visible
 * while the animation plays.
 */
package com.vellania.dynamic;

import android.view.View;
import android.view.animation.Animation;

class HideBottomViewAnimationListener implements Animation.AnimationListener {
    final DynamicMainViewFragment host;
    HideBottomViewAnimationListener(DynamicMainViewFragment host){
        this.host=host;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the button's layout space, so nearby views do not shift.
        host.scrollButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
