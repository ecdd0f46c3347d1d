/*
 * One step of a timed zoom that reposts itself on the view's handler until the duration has
 * passed. Each step computes the zoom from elapsed time as currentZoom plus targetZoom times
 * milliseconds, so targetZoom is a rate per millisecond. For example, a start of 1.0, a rate of
 * 0.002 and 500 ms end at 2.0. Each step zooms about the same centre point.
 */
package com.vellania.tools;

class ZoomAnimation
    implements Runnable
{

    final ImageViewTouchBase view;
    private final float durationMs;
    private final long startTime;
    private final float currentZoom;
    private final float targetZoom;
    private final float centerX;
    private final float centerY;

    ZoomAnimation(ImageViewTouchBase imageView, float duration, long start, float zoom, float zoomPerMs, float x, float y)
    {
        view = imageView;
        durationMs = duration;
        startTime = start;
        currentZoom = zoom;
        targetZoom = zoomPerMs;
        centerX = x;
        centerY = y;
    }

    public void run()
    {
        long currentTime = System.currentTimeMillis();
        // Elapsed time is capped at the duration, so the last step lands exactly on the end value.
        float t = Math.min(durationMs, currentTime - startTime);
        float zoom = currentZoom + (targetZoom * t);
        if(t >= durationMs){
            view.zoomTo(zoom, centerX, centerY);
        }else{
            view.zoomTo(zoom, centerX, centerY);
            // Reposting keeps the steps going on the handler's thread until the duration has
            // passed.
            view.mHandler.post(this);
        }
    }
}
