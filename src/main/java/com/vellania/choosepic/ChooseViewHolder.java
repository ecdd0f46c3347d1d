/*
 * Caches the check box, overlay and photo views of one choose-screen grid cell, tied to its
 * activity.
 */
package com.vellania.choosepic;

import android.widget.ImageView;

class ChooseViewHolder {
    final ImageChoose activity;
    ImageView checkBox;
    ImageView overlayView;
    ImageView photoView;

    ChooseViewHolder(ImageChoose imageChoose) {
        this.activity = imageChoose;
    }
}
