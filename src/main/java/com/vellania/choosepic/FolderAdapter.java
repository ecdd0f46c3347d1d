/*
 * Feeds the folder picker list from the home screen's folders list, one row per folder. Each row
 * shows the folder's cover thumbnail, name and image count, highlights the row at
 * home.folderIndex, and counts the selected pictures that sit directly in that folder's directory.
 * The all-photos entry with id 111 shows only a check icon and blank text. Rows are recycled
 * through a FolderViewHolder kept in the view's tag.
 */
package com.vellania.choosepic;

import com.vellania.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.choosepic.data.FolderInfo;
import com.vellania.choosepic.data.ImageItem;
import com.vellania.choosepic.data.ThumbnailLoader;

class FolderAdapter extends BaseAdapter {
    final ImageHome home;

    FolderAdapter(ImageHome imageHome) {
        this.home = imageHome;
    }

    @Override
    public int getCount() {
        return this.home.folders.size();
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
        FolderViewHolder holder;
        // A new row is inflated only when there is none to recycle; the holder avoids repeated
        // findViewById calls on later binds.
        if (view == null) {
            view = this.home.getLayoutInflater().inflate(R.layout.item_folderphoto, null);
            holder = new FolderViewHolder(this.home);
            holder.photoView = (ImageView) view.findViewById(R.id.thumbnail);
            holder.nameView = (TextView) view.findViewById(R.id.dir_name);
            holder.countView = (TextView) view.findViewById(R.id.dir_imgcount);
            holder.selectedCountView = (TextView) view.findViewById(R.id.selected_imgcount);
            holder.checkIcon = (TextView) view.findViewById(2131165436);
            view.setTag(holder);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }
        FolderInfo folderInfo = (FolderInfo) this.home.folders.get(i);
        if (i == this.home.folderIndex) {
            // Padding is read before and reapplied after setBackgroundResource, because setting a
            // background drawable can replace the view's padding with the drawable's own.
            int paddingLeft = view.getPaddingLeft();
            int paddingRight = view.getPaddingRight();
            int paddingTop = view.getPaddingTop();
            int paddingBottom = view.getPaddingBottom();
            view.setBackgroundResource(R.drawable.buttons_default_item2);
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            int paddingLeft2 = view.getPaddingLeft();
            int paddingRight2 = view.getPaddingRight();
            int paddingTop2 = view.getPaddingTop();
            int paddingBottom2 = view.getPaddingBottom();
            view.setBackgroundResource(R.drawable.buttons_default_item1);
            view.setPadding(paddingLeft2, paddingTop2, paddingRight2, paddingBottom2);
        }
        // id 111 is the all-photos entry that ImageLoadTask puts first; it has no cover or count
        // of its own.
        if (folderInfo.id == 111) {
            holder.checkIcon.setVisibility(0);
            holder.nameView.setText("");
            holder.countView.setText("");
            holder.photoView.setImageDrawable(null);
        } else {
            holder.checkIcon.setVisibility(8);
            // A null or empty coverPath clears the thumbnail, so a recycled row does not keep the
            // previous folder's image.
            if (folderInfo.coverPath == null || folderInfo.coverPath.length() <= 0) {
                holder.photoView.setImageDrawable(null);
            } else {
                ThumbnailLoader.load(holder.photoView, folderInfo.id, folderInfo.coverPath);
            }
            holder.nameView.setText(folderInfo.name);
            holder.countView.setText("" + folderInfo.imageCount);
        }
        // This counts selected pictures whose parent directory equals coverPath, which is the
        // directory of the folder's last image. For example, /a/b/c.jpg gives /a/b and matches a
        // folder whose coverPath is /a/b.
        int i2 = 0;
        for (int i3 = 0; i3 < this.home.selectedPics.size(); i3++) {
            String str = ((ImageItem) this.home.selectedPics.get(i3)).path;
            if (str.substring(0, str.lastIndexOf("/")).equals(folderInfo.coverPath)) {
                i2++;
            }
        }
        if (i2 != 0) {
            holder.selectedCountView.setVisibility(0);
            // The % in the string resource is replaced by the count; visibility 4 hides the label
            // but keeps its space.
            holder.selectedCountView.setText(this.home.getString(R.string.photo_selected).replace("%", "" + i2));
        } else {
            holder.selectedCountView.setVisibility(4);
        }
        return view;
    }
}
