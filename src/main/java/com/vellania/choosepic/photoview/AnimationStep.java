/*
 * Advances a view one frame; returning false ends the animation.
 */
package com.vellania.choosepic.photoview;

public abstract interface AnimationStep
{
    public abstract boolean onFrame(GestureImageView view, long duration);
}
