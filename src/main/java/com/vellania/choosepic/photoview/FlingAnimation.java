package com.vellania.choosepic.photoview;

public class FlingAnimation implements AnimationStep
{
    
    private float velocityX;
    
    private float velocityY;
    
    private float friction = 0.95f;
    
    private float minVelocity = 10;
    
    private FlingCallback callback;
    
    /**
     * Initial X velocity of the fling in pixels per second
     * 
     * @param velocityX
     */
    public void setVelocityX(float velocityX)
    {
        this.velocityX = velocityX;
    }
    
    /**
     * Initial Y velocity of the fling in pixels per second
     * 
     * @param velocityY
     */
    public void setVelocityY(float velocityY)
    {
        this.velocityY = velocityY;
    }
    
    public void setCallback(FlingCallback callback)
    {
        this.callback = callback;
    }
    
    /**
     * Compute the next frame to draw, and update whether this animation is
     * finished or not
     */
    @Override
    public boolean onFrame(GestureImageView view, long timeDelta)
    {
        // timeDelta is in milliseconds; velocities are in pixels per second.
        float tdsec = (float)timeDelta / 1000;
        boolean animating = false;
        float x = velocityX * tdsec;
        float y = velocityY * tdsec;
        // Friction applies once per frame, whatever the frame length: 1000 px/s falls to about 599
        // px/s after 10 frames.
        velocityX *= friction;
        velocityY *= friction;
        
        // The fling continues while either axis stays above minVelocity, and ends once both have
        // slowed.
        if (Math.abs(velocityX) > minVelocity || Math.abs(velocityY) > minVelocity)
        {
            animating = true;
        }
        if (callback != null)
        {
            callback.onFlingStep(x, y);
            if (!animating)
            {
                // onFlingEnd runs once, in the same frame as the last step.
                callback.onFlingEnd();
            }
        }
        return animating;
    }
}
