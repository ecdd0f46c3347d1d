/*
 * Displays a tall bitmap as a vertical scroll of tiles. setBitmap cuts the source from the top
 * into width-by-width squares, with a shorter last tile for any remainder, and stacks each tile in
 * an ImageView scaled to screen width. A click listener set before or after setBitmap reaches
 * every tile.
 */
package com.vellania.choosepic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vellania.core.CommonClass;

public class LongImageView extends ScrollView {
    LinearLayout container = null;
    View.OnClickListener clickListener = null;
    Rect[] tileRects = null;
    Bitmap[] tileBitmaps = null;
    ImageView[] tileViews = null;

    public LongImageView(Context context) {
        super(context);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        this.container = new LinearLayout(context);
        this.container.setHorizontalFadingEdgeEnabled(false);
        this.container.setVerticalFadingEdgeEnabled(false);
        // Orientation 1 is vertical, so tiles stack top to bottom.
        this.container.setOrientation(1);
        this.container.setClickable(false);
        addView(this.container);
    }

    public void setBitmap(Bitmap bitmap) {
        int i = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The tile count is height divided by width, rounded up: a 500x1700 bitmap gives 3 full
        // tiles plus a 200-pixel remainder, so 4 tiles.
        int i2 = height / width;
        if (height % width > 0) {
            i2++;
        }
        this.tileRects = new Rect[i2];
        this.tileBitmaps = new Bitmap[i2];
        this.tileViews = new ImageView[i2];
        for (int i3 = 0; i3 < i2; i3++) {
            if (i3 == i2 - 1) {
                // The last tile runs to the bitmap's bottom, so it may be shorter than width.
                this.tileRects[i3] = new Rect(0, i3 * width, width, height);
            } else {
                this.tileRects[i3] = new Rect(0, i3 * width, width, (i3 + 1) * width);
            }
        }
        while (i < i2) {
            try {
                this.tileBitmaps[i] = Bitmap.createBitmap(bitmap, this.tileRects[i].left, this.tileRects[i].top, this.tileRects[i].width(), this.tileRects[i].height());
                this.tileViews[i] = new ImageView(getContext());
                this.tileViews[i].setClickable(false);
                this.tileViews[i].setScaleType(ImageView.ScaleType.FIT_START);
                if (this.clickListener != null) {
                    this.tileViews[i].setOnClickListener(this.clickListener);
                }
                if (i == i2 - 1) {
                    // The last tile keeps its aspect ratio at screen width: in the 500x1700
                    // example on a 1080-pixel screen, the 200-pixel remainder becomes 200 * 1080 /
                    // 500 = 432 pixels tall.
                    this.tileViews[i].setLayoutParams(new LinearLayout.LayoutParams(CommonClass.mScreenWidth, (int) (((float) (height - (i * width))) * (((float) CommonClass.mScreenWidth) / ((float) width)))));
                } else {
                    this.tileViews[i].setLayoutParams(new LinearLayout.LayoutParams(CommonClass.mScreenWidth, CommonClass.mScreenWidth));
                }
                this.tileViews[i].setImageBitmap(this.tileBitmaps[i]);
                this.container.addView(this.tileViews[i]);
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Stored so tiles created by a later setBitmap also receive it.
        this.clickListener = onClickListener;
        for (int i = 0; this.tileViews != null && i < this.tileViews.length; i++) {
            if (this.tileViews[i] != null) {
                this.tileViews[i].setOnClickListener(this.clickListener);
            }
        }
    }
}
