/*
 * Toggles one picture's selection when its grid photo is tapped, using the check box's visibility
 * as the current state. Selecting is refused with a tip once home.selectedPics holds
 * ImageUtils.ORIENTATION_ROTATE_270 items, and an id that is already selected is not added again.
 * Deselecting removes entries with the matching id. Either way, the cell markers change and the
 * home screen's button text is refreshed.
 */
package com.vellania.choosepic;

import com.vellania.R;
import android.view.View;

import com.vellania.choosepic.data.ImageItem;
import com.vellania.choosepic.data.ImageUtils;

class ItemToggleListener implements View.OnClickListener {
    final HomeGridAdapter adapter;
    private final GridViewHolder holder;
    private final ImageItem item;

    ItemToggleListener(HomeGridAdapter homeGridAdapter, GridViewHolder gridViewHolder, ImageItem imageItem) {
        this.adapter = homeGridAdapter;
        this.holder = gridViewHolder;
        this.item = imageItem;
    }

    @Override
    public void onClick(View view) {
        int i;
        // Visibility 4 (invisible) means the cell is currently unselected.
        if (this.holder.checkBox.getVisibility() == 4) {
            if (this.adapter.home.selectedPics.size() == ImageUtils.ORIENTATION_ROTATE_270) {
                // The tip replaces % with the same limit.
                this.adapter.home.ShowTips(-1, this.adapter.home.getString(R.string.image_select_tips).replace("%", "" + ImageUtils.ORIENTATION_ROTATE_270));
                return;
            }
            i = 0;
            for (int i2 = 0; i2 < this.adapter.home.selectedPics.size(); i2++) {
                if (((ImageItem) this.adapter.home.selectedPics.get(i2)).id == this.item.id) {
                    i = 1;
                }
            }
            if (i == 0) {
                this.adapter.home.selectedPics.add(this.item);
            }
            this.holder.checkBox.setVisibility(0);
            this.holder.overlayView.setVisibility(0);
        } else {
            i = 0;
            while (i < this.adapter.home.selectedPics.size()) {
                if (((ImageItem) this.adapter.home.selectedPics.get(i)).id == this.item.id) {
                    this.adapter.home.selectedPics.remove(i);
                }
                i++;
            }
            this.holder.overlayView.setVisibility(4);
            this.holder.checkBox.setVisibility(4);
        }
        this.adapter.home.updateButtonText();
    }
}
