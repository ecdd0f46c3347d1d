/*
 * Click handler for the grid's camera tile; it forwards the tap to the adapter's home screen to
 * take a photo.
 */
package com.vellania.choosepic;

import android.view.View;

class CameraClickListener implements View.OnClickListener {
    final HomeGridAdapter adapter;

    CameraClickListener(HomeGridAdapter homeGridAdapter) {
        this.adapter = homeGridAdapter;
    }

    @Override
    public void onClick(View view) {
        this.adapter.home.takePhoto();
    }
}
