/*
 * Drives swipe-to-dismiss for a SwipeBackLayout through its drag helper. A drag is captured only
 * when it starts on an edge enabled in mEdgeFlag. That edge is stored in mTrackingEdge, which then
 * decides the clamping, the scroll percent and where the view settles on release. Listeners hear
 * about edge touches, state changes and each crossing of mScrollThreshold, and the activity
 * finishes once the percent reaches 1.
 */
package com.vellania.swipe.lib;

import android.view.View;

class DragCallback extends ViewDragHelper.Callback {
    final SwipeBackLayout layout;

    DragCallback(SwipeBackLayout layout)
    {
        this.layout = layout;
    }

    /**
     * Edge being touched.
     */
    private boolean edgeTouched;

    /**
     * @see ViewDragHelper.Callback#tryCaptureView(android.view.View, int)
     */
    @Override
    public boolean tryCaptureView(View view, int i) {
        boolean ret = layout.mDragHelper.isEdgeTouched(layout.mEdgeFlag, i);
        if (ret) {
            // Edges are tested in the order 1, 2, 8, so the first touched bit wins and
            // mTrackingEdge holds a single edge.
            if (layout.mDragHelper.isEdgeTouched(1, i)) {
                layout.mTrackingEdge = 1;
            } else if (layout.mDragHelper.isEdgeTouched(2, i)) {
                layout.mTrackingEdge = 2;
            } else if (layout.mDragHelper.isEdgeTouched(8, i)) {
                layout.mTrackingEdge = 8;
            }

            if (layout.mListeners != null && !layout.mListeners.isEmpty()) {
                for (SwipeBackLayout.SwipeListener listener : layout.mListeners) {
                    listener.onEdgeTouch(layout.mTrackingEdge);
                }
            }
            // Arms the one-shot threshold notice in onViewPositionChanged.
            edgeTouched = true;
        }
        return ret;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        // The result is nonzero only when mEdgeFlag has bit 1 or 2 set. For an mEdgeFlag of 9,
        // this returns 1 and the vertical range returns 8.
        return layout.mEdgeFlag & 3;
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return layout.mEdgeFlag & 8;
    }

    @Override
    public void onViewDragStateChanged(int state) {
        super.onViewDragStateChanged(state);
        if (layout.mListeners == null || layout.mListeners.isEmpty()) {
            return;
        }
        for (SwipeBackLayout.SwipeListener listener : layout.mListeners) {
            listener.onScrollStateChange(state, layout.mScrollPercent);
        }
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top,
                                      int dx, int dy) {
        super.onViewPositionChanged(changedView, left, top, dx, dy);
        if ((layout.mTrackingEdge & 1) != 0) {
            // The shadow width is part of the divisor. A left of 540 on a 1080-wide view with a
            // 20-pixel shadow gives 540 / 1100, about 0.49.
            layout.mScrollPercent = Math.abs((float) left
                    / (layout.mContentView.getWidth() + layout.mShadowLeft.getIntrinsicWidth()));
        } else if ((layout.mTrackingEdge & 2) != 0) {
            layout.mScrollPercent = Math.abs((float) left
                    / (layout.mContentView.getWidth() + layout.mShadowRight.getIntrinsicWidth()));
        } else if ((layout.mTrackingEdge & 8) != 0) {
            layout.mScrollPercent = Math.abs((float) top
                    / (layout.mContentView.getHeight() + layout.mShadowBottom.getIntrinsicHeight()));
        }
        layout.mContentLeft = left;
        layout.mContentTop = top;
        layout.invalidate();

        // Falling back under the threshold re-arms the notice, so a later crossing fires again.
        if (layout.mScrollPercent < layout.mScrollThreshold && !edgeTouched) {
            edgeTouched = true;
        }

        // drag state 1: dragging
        if (layout.mListeners != null && !layout.mListeners.isEmpty()
                && layout.mDragHelper.getViewDragState() == 1
                && layout.mScrollPercent >= layout.mScrollThreshold && edgeTouched) {
            // The flag is cleared before notifying, so the notice fires once per crossing.
            edgeTouched = false;
            for (SwipeBackLayout.SwipeListener listener : layout.mListeners) {
                listener.onScrollOverThreshold();
            }
        }

        // At 1 or more the content has moved its full size plus the shadow, so the activity
        // finishes unless it is already finishing.
        if (layout.mScrollPercent >= 1) {
            if (!layout.mActivity.isFinishing())
                layout.mActivity.finish();
        }
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        final int childWidth = releasedChild.getWidth();
        final int childHeight = releasedChild.getHeight();

        int left = 0, top = 0;
        if ((layout.mTrackingEdge & 1) != 0) {
            // A rightward fling, or a still release past the threshold, settles at width plus
            // shadow plus 10. For example, 1080 + 20 + 10 = 1110, and 1110 / 1100 gives a percent
            // above 1, which finishes the activity. Any other release settles back to 0.
            left = xvel > 0 || (xvel == 0 && layout.mScrollPercent > layout.mScrollThreshold) ? childWidth
                    + layout.mShadowLeft.getIntrinsicWidth() + 10
                    : 0;
        } else if ((layout.mTrackingEdge & 2) != 0) {
            left = xvel < 0 || (xvel == 0 && layout.mScrollPercent > layout.mScrollThreshold) ? -(childWidth
                    + layout.mShadowLeft.getIntrinsicWidth() + 10)
                    : 0;
        } else if ((layout.mTrackingEdge & 8) != 0) {
            top = yvel < 0 || (yvel == 0 && layout.mScrollPercent > layout.mScrollThreshold) ? -(childHeight
                    + layout.mShadowBottom.getIntrinsicHeight() + 10)
                    : 0;
        }

        layout.mDragHelper.settleCapturedViewAt(left, top);
        layout.invalidate();
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        int ret = 0;
        if ((layout.mTrackingEdge & 1) != 0) {
            // Left-edge drags stay within 0 to the child width, and right-edge drags stay within
            // minus the width to 0. With no horizontal edge tracked, the view stays at 0.
            ret = Math.min(child.getWidth(), Math.max(left, 0));
        } else if ((layout.mTrackingEdge & 2) != 0) {
            ret = Math.min(0, Math.max(left, -child.getWidth()));
        }

        return ret;
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        int ret = 0;
        if ((layout.mTrackingEdge & 8) != 0) {
            // Bottom-edge drags can only move upward, down to minus the child height. Any other
            // tracked edge keeps the top at 0.
            ret = Math.min(0, Math.max(top, -child.getHeight()));
        }
        return ret;
    }
}
