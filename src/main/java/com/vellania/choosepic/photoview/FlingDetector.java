/*
 * Records the velocities of the latest fling a GestureDetector reports, for callers to read
 * afterwards.
 */
package com.vellania.choosepic.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class FlingDetector  extends GestureDetector.SimpleOnGestureListener{

    private float velocityX;
    private float velocityY;
    
    public float getVelocityX()
    {
        return velocityX;
    }
    public float getVelocityY()
    {
        return velocityY;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        // Returning true marks the fling event as consumed.
        return true;
    }
}
