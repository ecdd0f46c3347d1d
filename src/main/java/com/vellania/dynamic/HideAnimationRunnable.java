/*
 * Hides the tip text on DynamicMainView and then plays an exit animation on it, wrapped as a
 * Runnable that can be posted.
 */
package com.vellania.dynamic;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class HideAnimationRunnable implements Runnable {
    final public void run() {
        view.tipText.setVisibility(View.GONE);
        Animation out = AnimationUtils.loadAnimation(view, 2130968607);
        view.tipText.startAnimation(out);
    }

    HideAnimationRunnable(final DynamicMainView view) {
        this.view = view;
    }

    private final DynamicMainView view;
}
