package com.vellania.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The picture of CropImage with its crop frames drawn on top. Dragging inside a frame moves it,
 * dragging its border resizes it.
 */
class CropImageView extends ImageViewTouchBase {

    ArrayList<CropHighlightView> mHighlightViews = new ArrayList<CropHighlightView>();
    private CropHighlightView mMotionHighlightView = null;
    private float mLastX;
    private float mLastY;
    private int mMotionEdge;

    public CropImageView(Context context) {
        super(context);
    }

    void add(CropHighlightView hv) {
        mHighlightViews.add(hv);
        invalidate();
    }

    /**
     * The frames follow every change of the picture's matrix.
     */
    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        if (mHighlightViews == null) {
            return;
        }
        for (CropHighlightView hv : mHighlightViews) {
            if (hv.matrix != null) {
                hv.matrix.set(getImageMatrix());
                hv.updateCropRect();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            for (CropHighlightView hv : mHighlightViews) {
                int edge = hv.hitTest(event.getX(), event.getY());
                // 1: not on this frame
                if (edge != 1) {
                    mMotionEdge = edge;
                    mMotionHighlightView = hv;
                    mLastX = event.getX();
                    mLastY = event.getY();
                    // 32: inside the frame
                    hv.setMode(edge == 32 ? CropMode.Move : CropMode.Grow);
                    break;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mMotionHighlightView != null) {
                centerBasedOnHighlightView(mMotionHighlightView);
                mMotionHighlightView.setMode(CropMode.None);
            }
            mMotionHighlightView = null;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mMotionHighlightView != null) {
                mMotionHighlightView.moveOrResize(mMotionEdge, event.getX() - mLastX, event.getY() - mLastY);
                mLastX = event.getX();
                mLastY = event.getY();
                ensureVisible(mMotionHighlightView);
            }
            break;
        }
        return true;
    }

    // Pans so that the frame is inside the view.
    private void ensureVisible(CropHighlightView hv) {
        Rect r = hv.cropRect;
        int panDeltaX1 = Math.max(0, -r.left);
        int panDeltaX2 = Math.min(0, getWidth() - r.right);
        int panDeltaY1 = Math.max(0, -r.top);
        int panDeltaY2 = Math.min(0, getHeight() - r.bottom);

        int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
        int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;

        if (panDeltaX != 0 || panDeltaY != 0) {
            panBy(panDeltaX, panDeltaY);
        }
    }

    // Zooms so that the frame takes about 60% of the view, then keeps it visible.
    private void centerBasedOnHighlightView(CropHighlightView hv) {
        Rect drawRect = hv.cropRect;
        float width = drawRect.width();
        float height = drawRect.height();
        if (width <= 0 || height <= 0) {
            return;
        }
        float z1 = getWidth() / width * .6F;
        float z2 = getHeight() / height * .6F;
        float zoom = Math.min(z1, z2) * getScale();
        zoom = Math.max(1F, zoom);
        if ((Math.abs(zoom - getScale()) / zoom) > .1) {
            float[] coordinates = new float[] {hv.imageRect.centerX(), hv.imageRect.centerY()};
            getImageMatrix().mapPoints(coordinates);
            zoomTo(zoom, coordinates[0], coordinates[1], 300F);
        }
        ensureVisible(hv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CropHighlightView hv : mHighlightViews) {
            hv.draw(canvas);
        }
    }
}
