/*
 * Feeds the home photo grid. Position 0 is a camera tile and positions 1 onward show home.allPics
 * in order, so the count is one more than the picture list. Each picture cell loads its thumbnail
 * and shows the check box and overlay when a selected picture has the same id. A tap on the photo
 * toggles selection and a tap on the check box opens the preview. Cells are squares of
 * home.columnWidth.
 */
package com.vellania.choosepic;

import com.vellania.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellania.choosepic.data.ImageItem;
import com.vellania.choosepic.data.ThumbnailLoader;

class HomeGridAdapter extends BaseAdapter {
    final ImageHome home;
    /**
     * Holds the cell last built or recycled, which getView returns, so it is only meaningful
     * during a getView call.
     */
    View convertView = null;

    HomeGridAdapter(ImageHome imageHome) {
        this.home = imageHome;
    }

    @Override
    public int getCount() {
        return this.home.allPics.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GridViewHolder holder;
        if (view == null) {
            this.convertView = this.home.getLayoutInflater().inflate(R.layout.item_photo, null);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(this.home.columnWidth, this.home.columnWidth);
            this.convertView.setLayoutParams(layoutParams);
            this.convertView.setPadding(1, 1, 1, 1);
            holder = new GridViewHolder(this.home);
            holder.overlayView = (ImageView) this.convertView.findViewById(R.id.item_selector);
            holder.photoView = (ImageView) this.convertView.findViewById(R.id.thumbnail);
            holder.checkBox = (ImageView) this.convertView.findViewById(R.id.checkbox);
            this.convertView.setTag(holder);
        } else {
            this.convertView = view;
            holder = (GridViewHolder) this.convertView.getTag();
        }
        // Both markers are hidden first so a recycled cell never keeps the state of the picture it
        // showed before.
        holder.overlayView.setVisibility(4);
        holder.checkBox.setVisibility(4);
        if (i == 0) {
            this.convertView.setBackgroundColor(this.home.getResources().getColor(R.color.gray_white));
            holder.photoView.setImageResource(R.drawable.uploadimage_camera_bg);
            holder.photoView.setOnClickListener(new CameraClickListener(this));
            holder.photoView.setTag("camera");
        } else if (this.home.allPics.size() > 0) {
            // Subtract one to skip the camera tile: grid position 3 shows allPics index 2.
            ImageItem imageItem = (ImageItem) this.home.allPics.get(i - 1);
            ThumbnailLoader.load(holder.photoView, Integer.valueOf(imageItem.id).intValue(), imageItem.path);
            if (this.home.selectedPics.size() > 0) {
                for (int i2 = 0; i2 < this.home.selectedPics.size(); i2++) {
                    if (((ImageItem) this.home.selectedPics.get(i2)).id == imageItem.id) {
                        holder.checkBox.setVisibility(0);
                        holder.overlayView.setVisibility(0);
                    }
                }
            }
            // Picture cells get fresh listeners on each bind, so a recycled camera cell stops
            // opening the camera.
            holder.photoView.setOnClickListener(new ItemToggleListener(this, holder, imageItem));
            holder.checkBox.setOnClickListener(new RemoveItemListener(this, imageItem));
        }
        return this.convertView;
    }
}
