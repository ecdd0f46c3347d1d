/*
 * Runs on the UI thread after BitmapLoadThread finishes and sets up the preview's first screen.
 * The label and title show 1 of the picture count. The original-size box shows the first picture's
 * size in kilobytes and is ticked from its origin. Finally, the pager is built and moved to
 * startPosition.
 */
package com.vellania.choosepic;

import com.vellania.R;
import java.io.File;

import com.vellania.choosepic.data.ImageItem;

class UiUpdateTask implements Runnable {
    final BitmapLoadThread loadThread;

    UiUpdateTask(BitmapLoadThread bitmapLoadThread) {
        this.loadThread = bitmapLoadThread;
    }

    @Override
    public void run() {
        this.loadThread.preview.positionLabel.setText("1/" + this.loadThread.preview.pics.size());
        this.loadThread.preview.setActionBarTitle(this.loadThread.preview.getString(R.string.action_bar_title) + "1/" + this.loadThread.preview.pics.size());
        ImageItem imageItem = (ImageItem) this.loadThread.preview.pics.get(0);
        String str = imageItem.path;
        File file = new File(str);
        long length = file.length();
        // Integer division rounds down: a 2600-byte file shows 2, and a missing file has length 0.
        this.loadThread.preview.selectCheckBox.setText(this.loadThread.preview.getString(R.string.image_original_size).replace("%", "" + (length / 1024)));
        boolean z = true;
        // Only origin == 1 ticks the box; any other value leaves it unticked.
        if (imageItem.origin != 1) {
            z = false;
        }
        this.loadThread.preview.selectCheckBox.setChecked(z);
        this.loadThread.preview.initPager();
        this.loadThread.preview.pager.setCurrentItem(this.loadThread.preview.startPosition);
    }
}
