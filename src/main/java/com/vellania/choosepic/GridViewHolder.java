/*
 * Caches one home grid cell's overlay, photo and check box views for reuse.
 */
package com.vellania.choosepic;

import android.widget.ImageView;

class GridViewHolder {
    ImageView checkBox;
    final ImageHome home;
    ImageView overlayView;
    ImageView photoView;

    GridViewHolder(ImageHome imageHome) {
        this.home = imageHome;
    }
}
