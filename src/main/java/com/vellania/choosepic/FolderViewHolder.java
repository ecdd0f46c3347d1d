/*
 * Caches one folder row's views so FolderAdapter can rebind a recycled row without looking them up
 * again.
 */
package com.vellania.choosepic;

import android.widget.ImageView;
import android.widget.TextView;

class FolderViewHolder {
    TextView checkIcon;
    TextView countView;
    final ImageHome home;
    TextView nameView;
    ImageView photoView;
    TextView selectedCountView;

    FolderViewHolder(ImageHome imageHome) {
        this.home = imageHome;
    }
}
