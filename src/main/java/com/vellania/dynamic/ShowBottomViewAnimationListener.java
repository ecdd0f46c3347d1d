/*
 * Makes the fragment's scroll button visible during its show animation, setting it both when the
 * animation starts and when it ends.
 */
package com.vellania.dynamic;

import android.view.View;
import android.view.animation.Animation;

class ShowBottomViewAnimationListener implements Animation.AnimationListener {
    final DynamicMainViewFragment host;
    ShowBottomViewAnimationListener(DynamicMainViewFragment host){
        this.host=host;
    }
    @Override
    public void onAnimationStart(Animation animation) {
        // Visible from the first frame, or the show animation would play on a hidden view.
        host.scrollButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Set again at the end, so the button is still visible if another change hid it meanwhile.
        host.scrollButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
