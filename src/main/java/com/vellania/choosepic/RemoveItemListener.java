/*
 * Handles a tap on a selected cell's check box by opening the preview at that picture's position
 * in home.selectedPics.
 */
package com.vellania.choosepic;

import android.view.View;

import com.vellania.choosepic.data.ImageItem;

class RemoveItemListener implements View.OnClickListener {
    final HomeGridAdapter adapter;
    private final ImageItem item;

    RemoveItemListener(HomeGridAdapter homeGridAdapter, ImageItem imageItem) {
        this.adapter = homeGridAdapter;
        this.item = imageItem;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < this.adapter.home.selectedPics.size(); i++) {
            // Matches by id; the preview position is the index in the selection list, not in the
            // grid.
            if (((ImageItem) this.adapter.home.selectedPics.get(i)).id == this.item.id) {
                this.adapter.home.openPreview(i);
            }
        }
    }
}
