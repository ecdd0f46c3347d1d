package com.vellania.swipe.lib;

import android.view.View;

/**
 * The drag helper of SwipeBackLayout, cut to what DragCallback and IdleSettleRunnable use: nothing
 * in the app creates a SwipeBackLayout, so no touch is tracked and no view is ever captured. Drag
 * states: 0 idle, 1 dragging, 2 settling. Edges are bit flags: 1 left, 2 right, 8 bottom.
 */
class ViewDragHelper {
    private final Callback mCallback;
    private int mDragState;

    static abstract class Callback {
        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        /**
         * Nonzero when the child may move horizontally at all.
         */
        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }

    ViewDragHelper(Callback cb) {
        mCallback = cb;
    }

    int getViewDragState() {
        return mDragState;
    }

    /**
     * True when the given pointer went down on one of the given edges; with no touch tracked, no
     * pointer is down.
     */
    boolean isEdgeTouched(int edges, int pointerId) {
        return false;
    }

    void setDragState(int state) {
        if (mDragState != state) {
            mDragState = state;
            mCallback.onViewDragStateChanged(state);
        }
    }

    /**
     * Moves the captured view to the given place; with no captured view it only goes idle and
     * returns false (nothing left to settle).
     */
    boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        setDragState(0);
        return false;
    }
}
