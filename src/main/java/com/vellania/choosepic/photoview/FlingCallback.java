/*
 * Receives each fling frame's x and y offset, then the end.
 */
package com.vellania.choosepic.photoview;

public abstract interface FlingCallback
{
    public abstract void onFlingStep(float x, float y);
    
    public abstract void onFlingEnd();
}
