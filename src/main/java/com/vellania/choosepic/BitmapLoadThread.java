/*
 * Builds the preview pages in the background. For each of the first count items in the preview's
 * pics list, it loads a bitmap scaled to the screen size, stores it in the preview's bitmaps list,
 * and wraps it in a page view tagged with the image path. Tall images go into a LongImageView.
 * Other images go into the zoomable image of the item_preview layout, and failed loads show that
 * layout's fallback view instead. Once every page exists, UiUpdateTask is posted to the UI thread
 * to fill the labels and attach the pager.
 */
package com.vellania.choosepic;

import com.vellania.R;
import android.graphics.Bitmap;
import android.view.View;

import com.vellania.choosepic.data.ImageItem;
import com.vellania.choosepic.photoview.GestureImageView;
import com.vellania.core.CommonClass;
import com.vellania.util.ImageUtils;

class BitmapLoadThread extends Thread {
    final ImagePreview preview;
    /**
     * count must not exceed pics.size(), since each index up to count - 1 is read.
     */
    private final int count;

    BitmapLoadThread(ImagePreview imagePreview, int i) {
        this.preview = imagePreview;
        this.count = i;
    }

    @Override
    public void run() {
        View inflate;
        for (int i = 0; i < this.count; i++) {
            String str = ((ImageItem) this.preview.pics.get(i)).path;
            Bitmap loadScaledBitmap = ImageUtils.loadScaledBitmap(str, CommonClass.mScreenWidth, CommonClass.mScreenHeight);
            if (loadScaledBitmap != null) {
                // Only successful loads are kept, so bitmaps can end up shorter than pics and its
                // indices need not match page positions.
                this.preview.bitmaps.add(loadScaledBitmap);
            }
            if (loadScaledBitmap != null) {
                // very tall images are shown as stacked square tiles
                if (loadScaledBitmap.getHeight() / loadScaledBitmap.getWidth() > 3) {
                    // Integer division means the ratio must reach 4: a 1000x4000 bitmap gives 4
                    // and is tiled, while a 1000x3999 bitmap gives 3 and uses the normal page.
                    inflate = new LongImageView(this.preview);
                    ((LongImageView) inflate).setBitmap(loadScaledBitmap);
                } else {
                    inflate = this.preview.getLayoutInflater().inflate(R.layout.item_preview, null);
                    // Visibility 0 shows the zoomable image and 8 removes the fallback view; the
                    // failure branch below does the reverse.
                    inflate.findViewById(R.id.preview_image).setVisibility(0);
                    inflate.findViewById(R.id.preview_image_view).setVisibility(8);
                    ((GestureImageView) inflate.findViewById(R.id.preview_image)).setImageBitmap(loadScaledBitmap);
                }
            } else {
                inflate = this.preview.getLayoutInflater().inflate(R.layout.item_preview, null);
                inflate.findViewById(R.id.preview_image).setVisibility(8);
                inflate.findViewById(R.id.preview_image_view).setVisibility(0);
            }
            if (!(inflate == null || str == null)) {
                inflate.setTag(str);
                this.preview.pageViews.add(inflate);
            }
        }
        // Posted only after every page is built, so the pager adapter sees the full pageViews
        // list.
        this.preview.runOnUiThread(new UiUpdateTask(this));
    }
}
