/*
 * Eases out with (t − 1)^5 + 1: 0 maps to 0, 1 maps to 1, and 0.5 already maps to 0.96875.
 */
package com.vellania.swipe.lib;

import android.view.animation.Interpolator;

class EaseOutQuintInterpolator implements Interpolator {
    public float getInterpolation(float input)
    {
        float f1 = input - 1.0F;
        float f2 = f1 * (f1 * f1 * f1 * f1) + 1.0F;
        return f2;
    }
}
