package com.vellania.swipe.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content so that dragging it off an enabled edge (1 left, 2 right, 8 bottom)
 * finishes the activity. The activity below shows through only with a translucent window.
 */
public class SwipeBackLayout extends FrameLayout {
    private static final int MIN_FLING_VELOCITY = 400; // dp per second
    private static final int SHADOW_SIZE = 12; // dp
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

    int mEdgeFlag = 1;
    float mScrollThreshold = 0.3f;
    Activity mActivity;
    View mContentView;
    ViewDragHelper mDragHelper;
    float mScrollPercent;
    int mContentLeft;
    int mContentTop;
    int mTrackingEdge;
    List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    Drawable mShadowLeft;
    Drawable mShadowRight;
    Drawable mShadowBottom;

    private boolean mEnable = true;
    private boolean mInLayout;
    private float mScrimOpacity;
    private final Rect mTmpRect = new Rect();

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback(this));
        float density = getResources().getDisplayMetrics().density;
        mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
        int shadowSize = (int) (SHADOW_SIZE * density + 0.5f);
        mShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {0x44000000, 0x00000000});
        ((GradientDrawable) mShadowLeft).setSize(shadowSize, 0);
        mShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0x44000000, 0x00000000});
        ((GradientDrawable) mShadowRight).setSize(shadowSize, 0);
        mShadowBottom = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0x44000000, 0x00000000});
        ((GradientDrawable) mShadowBottom).setSize(0, shadowSize);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Moves the activity's decor content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            // pointer ids out of step after a cancelled gesture
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mInLayout = true;
        if (mContentView != null) {
            mContentView.layout(mContentLeft, mContentTop, mContentLeft + mContentView.getMeasuredWidth(),
                    mContentTop + mContentView.getMeasuredHeight());
        }
        mInLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!mInLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawContent = child == mContentView;
        boolean ret = super.drawChild(canvas, child, drawingTime);
        if (mScrimOpacity > 0 && drawContent && mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            drawShadow(canvas, child);
            drawScrim(canvas, child);
        }
        return ret;
    }

    private void drawScrim(Canvas canvas, View child) {
        int baseAlpha = (DEFAULT_SCRIM_COLOR & 0xff000000) >>> 24;
        int alpha = (int) (baseAlpha * mScrimOpacity);
        int color = alpha << 24 | (DEFAULT_SCRIM_COLOR & 0xffffff);
        canvas.save();
        if ((mTrackingEdge & 1) != 0) {
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
        } else if ((mTrackingEdge & 2) != 0) {
            canvas.clipRect(child.getRight(), 0, getRight(), getHeight());
        } else if ((mTrackingEdge & 8) != 0) {
            canvas.clipRect(child.getLeft(), child.getBottom(), getRight(), getHeight());
        }
        canvas.drawColor(color);
        canvas.restore();
    }

    private void drawShadow(Canvas canvas, View child) {
        child.getHitRect(mTmpRect);
        int alpha = (int) (mScrimOpacity * 255);
        if ((mTrackingEdge & 1) != 0) {
            mShadowLeft.setBounds(mTmpRect.left - mShadowLeft.getIntrinsicWidth(), mTmpRect.top, mTmpRect.left, mTmpRect.bottom);
            mShadowLeft.setAlpha(alpha);
            mShadowLeft.draw(canvas);
        }
        if ((mTrackingEdge & 2) != 0) {
            mShadowRight.setBounds(mTmpRect.right, mTmpRect.top, mTmpRect.right + mShadowRight.getIntrinsicWidth(), mTmpRect.bottom);
            mShadowRight.setAlpha(alpha);
            mShadowRight.draw(canvas);
        }
        if ((mTrackingEdge & 8) != 0) {
            mShadowBottom.setBounds(mTmpRect.left, mTmpRect.bottom, mTmpRect.right, mTmpRect.bottom + mShadowBottom.getIntrinsicHeight());
            mShadowBottom.setAlpha(alpha);
            mShadowBottom.draw(canvas);
        }
    }

    @Override
    public void computeScroll() {
        mScrimOpacity = 1 - mScrollPercent;
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
