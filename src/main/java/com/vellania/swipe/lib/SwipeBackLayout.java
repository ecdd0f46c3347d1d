package com.vellania.swipe.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe-back layout (drag an activity's content off an enabled edge, 1 left, 2 right,
 * 8 bottom, to finish it), cut to the fields and the listener that DragCallback reads: nothing in
 * the app creates one, and the activities' setSwipeBackEnable is empty.
 */
public class SwipeBackLayout extends FrameLayout {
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

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = new ViewDragHelper(new DragCallback(this));
    }
}
