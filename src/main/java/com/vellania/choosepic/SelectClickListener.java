/*
 * Toggles selection of one picture on the choose screen, using the overlay's visibility as the
 * current state and reading the activity's imagePaths and imageIds at this position. Selecting is
 * refused with a tip once selectedPics holds ImageUtils.ORIENTATION_ROTATE_270 items. Otherwise
 * the markers are shown and a new ImageItem goes through insertSorted into both selectedPics and
 * folderPics. Deselecting removes each entry with the same id from both lists. The menu refreshes
 * after either change.
 */
package com.vellania.choosepic;

import com.vellania.R;
import android.view.View;

import com.vellania.choosepic.data.ImageItem;
import com.vellania.choosepic.data.ImageUtils;

class SelectClickListener implements View.OnClickListener {
    final ChooseAdapter chooser;
    private final ChooseViewHolder holder;
    private final int position;

    SelectClickListener(ChooseAdapter chooseAdapter, ChooseViewHolder chooseViewHolder, int i) {
        this.chooser = chooseAdapter;
        this.holder = chooseViewHolder;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        int i = 0;
        if (this.holder.overlayView.getVisibility() != 0) {
            if (this.chooser.activity.selectedPics.size() == ImageUtils.ORIENTATION_ROTATE_270) {
                this.chooser.activity.ShowTips(-1, this.chooser.activity.getString(R.string.image_select_tips).replace("%", "" + ImageUtils.ORIENTATION_ROTATE_270));
                return;
            }
            this.holder.overlayView.setVisibility(0);
            this.holder.checkBox.setVisibility(0);
            String str = this.chooser.activity.imagePaths[this.position];
            // The file name is the text after the last slash: /a/b/c.jpg gives c.jpg.
            String substring = str.substring(str.lastIndexOf("/") + 1);
            ImageItem imageItem = new ImageItem(Integer.valueOf(this.chooser.activity.imageIds[this.position]), substring, this.chooser.activity.imagePaths[this.position], 0, null);
            this.chooser.activity.insertSorted(this.chooser.activity.selectedPics, imageItem);
            this.chooser.activity.insertSorted(this.chooser.activity.folderPics, imageItem);
            this.chooser.activity.updateMenu();
        } else {
            while (true) {
                int i2 = i;
                if (i2 < this.chooser.activity.selectedPics.size()) {
                    ImageItem imageItem2 = (ImageItem) this.chooser.activity.selectedPics.get(i2);
                    if (imageItem2.id == Integer.valueOf(this.chooser.activity.imageIds[this.position]).intValue()) {
                        // Removing from both lists keeps them in step with the paired insertions
                        // above.
                        this.chooser.activity.selectedPics.remove(imageItem2);
                        this.chooser.activity.folderPics.remove(imageItem2);
                    }
                    i = i2 + 1;
                } else {
                    this.holder.overlayView.setVisibility(4);
                    this.holder.checkBox.setVisibility(4);
                    this.chooser.activity.updateMenu();
                    return;
                }
            }
        }
    }
}
