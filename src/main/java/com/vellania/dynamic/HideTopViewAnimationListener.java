/*
 * Hides the fragment's unread label when its hide animation ends, so the label stays visible while
 * the animation plays.
 */
package com.vellania.dynamic;

import android.view.View;
import android.view.animation.Animation;

class HideTopViewAnimationListener implements Animation.AnimationListener {
    final DynamicMainViewFragment host;
    HideTopViewAnimationListener(DynamicMainViewFragment host){
        this.host=host;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the label's layout space, so nearby views do not shift.
        host.unreadTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
