package com.vellania.swipe.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Drags a child of a parent view with the finger and settles it afterwards. Drag states: 0 idle,
 * 1 dragging, 2 settling. Edges are bit flags: 1 left, 2 right, 4 top, 8 bottom.
 */
class ViewDragHelper {
    static final int INVALID_POINTER = -1;
    static final int STATE_IDLE = 0;
    static final int STATE_DRAGGING = 1;
    static final int STATE_SETTLING = 2;

    private static final int EDGE_SIZE = 20; // dp
    private static final int BASE_SETTLE_DURATION = 256; // ms
    private static final int MAX_SETTLE_DURATION = 600; // ms

    private final ViewGroup mParentView;
    private final Callback mCallback;
    private final Scroller mScroller;
    private final Runnable mSetIdleRunnable = new IdleSettleRunnable(this);

    private int mDragState;
    private int mTouchSlop;
    private int mEdgeSize;
    private float mMaxVelocity;
    private float mMinVelocity;

    private int mActivePointerId = INVALID_POINTER;
    private float[] mInitialMotionX = new float[0];
    private float[] mInitialMotionY = new float[0];
    private float[] mLastMotionX = new float[0];
    private float[] mLastMotionY = new float[0];
    private int[] mInitialEdgesTouched = new int[0];
    private int mPointersDown;

    private VelocityTracker mVelocityTracker;
    private View mCapturedView;
    private boolean mReleaseInProgress;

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

    static ViewDragHelper create(ViewGroup forParent, Callback cb) {
        return new ViewDragHelper(forParent.getContext(), forParent, cb);
    }

    private ViewDragHelper(Context context, ViewGroup forParent, Callback cb) {
        mParentView = forParent;
        mCallback = cb;
        ViewConfiguration vc = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        mEdgeSize = (int) (EDGE_SIZE * density + 0.5f);
        mTouchSlop = vc.getScaledTouchSlop();
        mMaxVelocity = vc.getScaledMaximumFlingVelocity();
        mMinVelocity = vc.getScaledMinimumFlingVelocity();
        mScroller = new Scroller(context, new EaseOutQuintInterpolator());
    }

    void setMinVelocity(float minVel) {
        mMinVelocity = minVel;
    }

    int getViewDragState() {
        return mDragState;
    }

    /**
     * True when the given pointer went down on one of the given edges.
     */
    boolean isEdgeTouched(int edges, int pointerId) {
        return isPointerDown(pointerId) && (mInitialEdgesTouched[pointerId] & edges) != 0;
    }

    private boolean isPointerDown(int pointerId) {
        return (mPointersDown & (1 << pointerId)) != 0;
    }

    void setDragState(int state) {
        if (mDragState != state) {
            mDragState = state;
            mCallback.onViewDragStateChanged(state);
            if (state == STATE_IDLE) {
                mCapturedView = null;
            }
        }
    }

    private void captureChildView(View childView, int activePointerId) {
        mCapturedView = childView;
        mActivePointerId = activePointerId;
        setDragState(STATE_DRAGGING);
    }

    private boolean tryCaptureViewForDrag(View toCapture, int pointerId) {
        if (toCapture == mCapturedView && mActivePointerId == pointerId) {
            return true;
        }
        if (toCapture != null && mCallback.tryCaptureView(toCapture, pointerId)) {
            captureChildView(toCapture, pointerId);
            return true;
        }
        return false;
    }

    /**
     * Starts moving the captured view to the given place; only valid from onViewReleased.
     */
    boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        if (!mReleaseInProgress) {
            throw new IllegalStateException("settleCapturedViewAt may only be called from onViewReleased");
        }
        int startLeft = mCapturedView.getLeft();
        int startTop = mCapturedView.getTop();
        int dx = finalLeft - startLeft;
        int dy = finalTop - startTop;
        if (dx == 0 && dy == 0) {
            mScroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        // longer distances take longer, up to MAX_SETTLE_DURATION
        int range = Math.max(mParentView.getWidth(), mParentView.getHeight());
        float distance = (float) Math.max(Math.abs(dx), Math.abs(dy)) / Math.max(range, 1);
        int duration = Math.min((int) (BASE_SETTLE_DURATION * (1 + distance)), MAX_SETTLE_DURATION);
        mScroller.startScroll(startLeft, startTop, dx, dy, duration);
        setDragState(STATE_SETTLING);
        return true;
    }

    /**
     * Moves the captured view one step of the settle animation; call from computeScroll. Returns
     * true while settling goes on.
     */
    boolean continueSettling(boolean deferCallbacks) {
        if (mDragState == STATE_SETTLING) {
            boolean keepGoing = mScroller.computeScrollOffset();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            int dx = x - mCapturedView.getLeft();
            int dy = y - mCapturedView.getTop();
            if (dx != 0) {
                mCapturedView.offsetLeftAndRight(dx);
            }
            if (dy != 0) {
                mCapturedView.offsetTopAndBottom(dy);
            }
            if (dx != 0 || dy != 0) {
                mCallback.onViewPositionChanged(mCapturedView, x, y, dx, dy);
            }
            if (keepGoing && x == mScroller.getFinalX() && y == mScroller.getFinalY()) {
                mScroller.abortAnimation();
                keepGoing = false;
            }
            if (!keepGoing) {
                if (deferCallbacks) {
                    mParentView.post(mSetIdleRunnable);
                } else {
                    setDragState(STATE_IDLE);
                }
            }
        }
        return mDragState == STATE_SETTLING;
    }

    void cancel() {
        mActivePointerId = INVALID_POINTER;
        mPointersDown = 0;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    void abort() {
        cancel();
        if (mDragState == STATE_SETTLING) {
            mScroller.abortAnimation();
            int oldX = mCapturedView.getLeft();
            int oldY = mCapturedView.getTop();
            mCapturedView.offsetLeftAndRight(mScroller.getFinalX() - oldX);
            mCapturedView.offsetTopAndBottom(mScroller.getFinalY() - oldY);
            mCallback.onViewPositionChanged(mCapturedView, mScroller.getFinalX(), mScroller.getFinalY(),
                    mScroller.getFinalX() - oldX, mScroller.getFinalY() - oldY);
        }
        setDragState(STATE_IDLE);
    }

    private void ensureMotionHistorySize(int pointerId) {
        if (mInitialMotionX.length <= pointerId) {
            int size = pointerId + 1;
            float[] imx = new float[size];
            float[] imy = new float[size];
            float[] lmx = new float[size];
            float[] lmy = new float[size];
            int[] iit = new int[size];
            System.arraycopy(mInitialMotionX, 0, imx, 0, mInitialMotionX.length);
            System.arraycopy(mInitialMotionY, 0, imy, 0, mInitialMotionY.length);
            System.arraycopy(mLastMotionX, 0, lmx, 0, mLastMotionX.length);
            System.arraycopy(mLastMotionY, 0, lmy, 0, mLastMotionY.length);
            System.arraycopy(mInitialEdgesTouched, 0, iit, 0, mInitialEdgesTouched.length);
            mInitialMotionX = imx;
            mInitialMotionY = imy;
            mLastMotionX = lmx;
            mLastMotionY = lmy;
            mInitialEdgesTouched = iit;
        }
    }

    private void saveInitialMotion(float x, float y, int pointerId) {
        ensureMotionHistorySize(pointerId);
        mInitialMotionX[pointerId] = mLastMotionX[pointerId] = x;
        mInitialMotionY[pointerId] = mLastMotionY[pointerId] = y;
        mInitialEdgesTouched[pointerId] = getEdgesTouched((int) x, (int) y);
        mPointersDown |= 1 << pointerId;
    }

    private void saveLastMotion(MotionEvent ev) {
        for (int i = 0; i < ev.getPointerCount(); i++) {
            int pointerId = ev.getPointerId(i);
            if (isPointerDown(pointerId)) {
                mLastMotionX[pointerId] = ev.getX(i);
                mLastMotionY[pointerId] = ev.getY(i);
            }
        }
    }

    private void clearMotionHistory(int pointerId) {
        if (mInitialMotionX.length <= pointerId) {
            return;
        }
        mInitialMotionX[pointerId] = 0;
        mInitialMotionY[pointerId] = 0;
        mLastMotionX[pointerId] = 0;
        mLastMotionY[pointerId] = 0;
        mInitialEdgesTouched[pointerId] = 0;
        mPointersDown &= ~(1 << pointerId);
    }

    private int getEdgesTouched(int x, int y) {
        int result = 0;
        if (x < mEdgeSize) result |= 1;
        if (y < mEdgeSize) result |= 4;
        if (x > mParentView.getWidth() - mEdgeSize) result |= 2;
        if (y > mParentView.getHeight() - mEdgeSize) result |= 8;
        return result;
    }

    private View findTopChildUnder(int x, int y) {
        for (int i = mParentView.getChildCount() - 1; i >= 0; i--) {
            View child = mParentView.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private boolean checkTouchSlop(View child, float dx, float dy) {
        if (child == null) {
            return false;
        }
        boolean horizontal = mCallback.getViewHorizontalDragRange(child) > 0;
        boolean vertical = mCallback.getViewVerticalDragRange(child) > 0;
        if (horizontal && vertical) {
            return dx * dx + dy * dy > mTouchSlop * mTouchSlop;
        } else if (horizontal) {
            return Math.abs(dx) > mTouchSlop;
        } else if (vertical) {
            return Math.abs(dy) > mTouchSlop;
        }
        return false;
    }

    private float clampMag(float value, float absMin, float absMax) {
        float absValue = Math.abs(value);
        if (absValue < absMin) return 0;
        if (absValue > absMax) return value > 0 ? absMax : -absMax;
        return value;
    }

    private void releaseViewForPointerUp() {
        mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
        float xvel = clampMag(mVelocityTracker.getXVelocity(mActivePointerId), mMinVelocity, mMaxVelocity);
        float yvel = clampMag(mVelocityTracker.getYVelocity(mActivePointerId), mMinVelocity, mMaxVelocity);
        dispatchViewReleased(xvel, yvel);
    }

    private void dispatchViewReleased(float xvel, float yvel) {
        mReleaseInProgress = true;
        mCallback.onViewReleased(mCapturedView, xvel, yvel);
        mReleaseInProgress = false;
        if (mDragState == STATE_DRAGGING) {
            // the callback did not start a settle
            setDragState(STATE_IDLE);
        }
    }

    private void dragTo(int left, int top, int dx, int dy) {
        int clampedX = left;
        int clampedY = top;
        int oldLeft = mCapturedView.getLeft();
        int oldTop = mCapturedView.getTop();
        if (dx != 0) {
            clampedX = mCallback.clampViewPositionHorizontal(mCapturedView, left, dx);
            mCapturedView.offsetLeftAndRight(clampedX - oldLeft);
        }
        if (dy != 0) {
            clampedY = mCallback.clampViewPositionVertical(mCapturedView, top, dy);
            mCapturedView.offsetTopAndBottom(clampedY - oldTop);
        }
        if (dx != 0 || dy != 0) {
            mCallback.onViewPositionChanged(mCapturedView, clampedX, clampedY, clampedX - oldLeft, clampedY - oldTop);
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    /**
     * For the parent's onInterceptTouchEvent: true once a drag has begun.
     */
    boolean shouldInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        int actionIndex = ev.getActionIndex();
        trackVelocity(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                float x = ev.getX(actionIndex);
                float y = ev.getY(actionIndex);
                int pointerId = ev.getPointerId(actionIndex);
                saveInitialMotion(x, y, pointerId);
                if (mDragState == STATE_SETTLING) {
                    // catches a view that is still settling
                    View toCapture = findTopChildUnder((int) x, (int) y);
                    if (toCapture == mCapturedView) {
                        tryCaptureViewForDrag(toCapture, pointerId);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                for (int i = 0; i < ev.getPointerCount(); i++) {
                    int pointerId = ev.getPointerId(i);
                    if (!isPointerDown(pointerId)) continue;
                    float dx = ev.getX(i) - mInitialMotionX[pointerId];
                    float dy = ev.getY(i) - mInitialMotionY[pointerId];
                    View toCapture = findTopChildUnder((int) mInitialMotionX[pointerId], (int) mInitialMotionY[pointerId]);
                    if (checkTouchSlop(toCapture, dx, dy) && tryCaptureViewForDrag(toCapture, pointerId)) {
                        break;
                    }
                }
                saveLastMotion(ev);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                clearMotionHistory(ev.getPointerId(actionIndex));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        return mDragState == STATE_DRAGGING;
    }

    /**
     * For the parent's onTouchEvent.
     */
    void processTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        int actionIndex = ev.getActionIndex();
        trackVelocity(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                float x = ev.getX();
                float y = ev.getY();
                int pointerId = ev.getPointerId(0);
                saveInitialMotion(x, y, pointerId);
                tryCaptureViewForDrag(findTopChildUnder((int) x, (int) y), pointerId);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int pointerId = ev.getPointerId(actionIndex);
                float x = ev.getX(actionIndex);
                float y = ev.getY(actionIndex);
                saveInitialMotion(x, y, pointerId);
                if (mDragState == STATE_IDLE) {
                    tryCaptureViewForDrag(findTopChildUnder((int) x, (int) y), pointerId);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mDragState == STATE_DRAGGING) {
                    int index = ev.findPointerIndex(mActivePointerId);
                    if (index < 0) break;
                    float x = ev.getX(index);
                    float y = ev.getY(index);
                    int idx = (int) (x - mLastMotionX[mActivePointerId]);
                    int idy = (int) (y - mLastMotionY[mActivePointerId]);
                    dragTo(mCapturedView.getLeft() + idx, mCapturedView.getTop() + idy, idx, idy);
                    saveLastMotion(ev);
                } else {
                    for (int i = 0; i < ev.getPointerCount(); i++) {
                        int pointerId = ev.getPointerId(i);
                        if (!isPointerDown(pointerId)) continue;
                        float dx = ev.getX(i) - mInitialMotionX[pointerId];
                        float dy = ev.getY(i) - mInitialMotionY[pointerId];
                        View toCapture = findTopChildUnder((int) ev.getX(i), (int) ev.getY(i));
                        if (checkTouchSlop(toCapture, dx, dy) && tryCaptureViewForDrag(toCapture, pointerId)) {
                            break;
                        }
                    }
                    saveLastMotion(ev);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerId = ev.getPointerId(actionIndex);
                if (mDragState == STATE_DRAGGING && pointerId == mActivePointerId) {
                    releaseViewForPointerUp();
                }
                clearMotionHistory(pointerId);
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mDragState == STATE_DRAGGING) {
                    releaseViewForPointerUp();
                }
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragState == STATE_DRAGGING) {
                    dispatchViewReleased(0, 0);
                }
                cancel();
                break;
        }
    }
}
