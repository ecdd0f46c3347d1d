package com.vellania.choosepic.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * ImageView that draws its picture fitted to the view, movable by drag and fling and zoomable by
 * pinch. Fling frames come from an AnimationThread.
 */
public class GestureImageView extends ImageView
{
    
    private final Semaphore drawLock = new Semaphore(0);
    
    private AnimationThread animator;
    
    private FlingAnimation flingAnimation;
    
    private FlingDetector flingListener;
    
    private GestureDetector flingDetector;
    
    private ScaleGestureDetector scaleDetector;
    
    private float fitScale = 1;
    
    private float scale = 1;
    
    private float maxScale = 5;
    
    // position of the picture's top left corner in view pixels
    private float x;
    
    private float y;
    
    private float lastTouchX;
    
    private float lastTouchY;
    
    private boolean layoutDone = false;
    
    public GestureImageView(Context context)
    {
        super(context);
        init(context);
    }
    
    public GestureImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context)
    {
        setScaleType(ScaleType.MATRIX);
        flingListener = new FlingDetector();
        flingAnimation = new FlingAnimation();
        flingAnimation.setCallback(new FlingCallback()
        {
            @Override
            public void onFlingStep(float dx, float dy)
            {
                moveBy(dx, dy);
            }
            
            @Override
            public void onFlingEnd()
            {
            }
        });
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The detectors need a looper, which the UI thread attaching the view has; the view itself
        // may be built on another thread.
        flingDetector = new GestureDetector(getContext(), flingListener);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        animator = new AnimationThread(this, "GestureImageViewAnimator");
        animator.start();
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        if (animator != null)
        {
            animator.halt();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
    
    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        layoutDone = false;
        requestLayout();
        invalidate();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || !layoutDone)
        {
            fitToView();
        }
    }
    
    private synchronized void fitToView()
    {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0)
        {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        if (imageWidth <= 0 || imageHeight <= 0)
        {
            return;
        }
        drawable.setBounds(0, 0, imageWidth, imageHeight);
        fitScale = Math.min((float)getWidth() / imageWidth, (float)getHeight() / imageHeight);
        scale = fitScale;
        x = (getWidth() - imageWidth * scale) / 2;
        y = (getHeight() - imageHeight * scale) / 2;
        layoutDone = true;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable drawable = getDrawable();
        if (drawable != null && layoutDone)
        {
            canvas.save();
            synchronized (this)
            {
                canvas.translate(x, y);
                canvas.scale(scale, scale);
            }
            drawable.draw(canvas);
            canvas.restore();
        }
        drawLock.release();
    }
    
    /**
     * Called from the animation thread after a step has moved the picture.
     */
    public void updateFrame()
    {
        drawLock.drainPermits();
        postInvalidate();
    }
    
    /**
     * Waits up to timeout milliseconds for the next draw; true when a frame was drawn.
     */
    public boolean waitFrame(long timeout) throws InterruptedException
    {
        return drawLock.tryAcquire(timeout, TimeUnit.MILLISECONDS);
    }
    
    private synchronized void moveBy(float dx, float dy)
    {
        x += dx;
        y += dy;
        clampPosition();
    }
    
    private synchronized void zoomBy(float factor, float focusX, float focusY)
    {
        float newScale = Math.max(fitScale, Math.min(scale * factor, fitScale * maxScale));
        factor = newScale / scale;
        x = focusX - (focusX - x) * factor;
        y = focusY - (focusY - y) * factor;
        scale = newScale;
        clampPosition();
        invalidate();
    }
    
    // keeps the picture covering the view on an axis where it is larger, centred where it is smaller
    private void clampPosition()
    {
        Drawable drawable = getDrawable();
        if (drawable == null)
        {
            return;
        }
        float width = drawable.getIntrinsicWidth() * scale;
        float height = drawable.getIntrinsicHeight() * scale;
        if (width <= getWidth())
        {
            x = (getWidth() - width) / 2;
        }
        else
        {
            x = Math.min(0, Math.max(getWidth() - width, x));
        }
        if (height <= getHeight())
        {
            y = (getHeight() - height) / 2;
        }
        else
        {
            y = Math.min(0, Math.max(getHeight() - height, y));
        }
    }
    
    /**
     * Lets a parent ViewPager turn the page only when the picture cannot move further that way.
     */
    @Override
    public synchronized boolean canScrollHorizontally(int direction)
    {
        Drawable drawable = getDrawable();
        if (drawable == null)
        {
            return false;
        }
        // rounded to whole pixels: a picture fitted to the width is not scrollable by a float's error
        float width = drawable.getIntrinsicWidth() * scale;
        if (Math.round(width) <= getWidth())
        {
            return false;
        }
        return direction < 0 ? Math.round(x) < 0 : Math.round(x + width) > getWidth();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (getDrawable() == null)
        {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (flingDetector.onTouchEvent(event) && animator != null)
        {
            flingAnimation.setVelocityX(flingListener.getVelocityX());
            flingAnimation.setVelocityY(flingListener.getVelocityY());
            animator.startAnimation(flingAnimation);
        }
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                if (animator != null)
                {
                    animator.pause();
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastTouchX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1)
                {
                    if (lastTouchX >= 0)
                    {
                        moveBy(event.getX() - lastTouchX, event.getY() - lastTouchY);
                        invalidate();
                    }
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                }
                break;
        }
        return true;
    }
}
