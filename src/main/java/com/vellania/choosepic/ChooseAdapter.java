/*
 * Feeds the single-album grid in ImageChoose, reading everything from that activity's fields: the
 * cell count from folderInfo, and for each cell the id and path at the same index of imageIds and
 * imagePaths. Each bound cell gets a thumbnail, selection marks set by an id match against
 * selectedPics, and new click listeners tied to its position.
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

class ChooseAdapter extends BaseAdapter
{
  final ImageChoose activity;
  /**
   * Holds the cell most recently returned by getView; it is reassigned on every call.
   */
  View itemView = null;

  ChooseAdapter(ImageChoose activity)
  {
    this.activity = activity;
  }

  @Override
  public int getCount()
  {
    return this.activity.folderInfo.imageCount;
  }

  @Override
  public Object getItem(int position)
  {
    return null;
  }

  @Override
  public long getItemId(int position)
  {
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ChooseViewHolder holder = null;
    // A recycled cell keeps its holder in the view tag, so only a new cell pays for inflation and
    // view lookups.
    if (convertView == null) {
      this.itemView = this.activity.getLayoutInflater().inflate(R.layout.choose_item, null);
      // Every cell is a square with the activity's itemSize as its side.
      AbsListView.LayoutParams param = new AbsListView.LayoutParams(this.activity.itemSize, this.activity.itemSize);
      this.itemView.setLayoutParams(param);

      holder = new ChooseViewHolder(this.activity);
      holder.photoView = ((ImageView)this.itemView.findViewById(R.id.photo));
      holder.overlayView = ((ImageView)this.itemView.findViewById(R.id.select_overlay));
      holder.checkBox = ((ImageView)this.itemView.findViewById(R.id.checkbox));
      this.itemView.setTag(holder);
    } else {
      this.itemView = convertView;
      holder = (ChooseViewHolder)this.itemView.getTag();
    }
    ThumbnailLoader.load(holder.photoView, 
      Integer.valueOf(this.activity.imageIds[position]).intValue(), 
      this.activity.imagePaths[position]);
    boolean isSelected = false;
    // Linear scan of selectedPics by numeric id, so the cost of binding a cell grows with the
    // selection size.
    for (int i = 0; i < this.activity.selectedPics.size(); i++) {
      int pictureId = Integer.valueOf(this.activity.imageIds[position]).intValue();
      if (((ImageItem)this.activity.selectedPics.get(i)).id == pictureId)
        isSelected = true;
    }
    if (isSelected) {
      // 0 is View.VISIBLE; 4 is View.INVISIBLE, which hides the marks but keeps their layout
      // space.
      holder.checkBox.setVisibility(0);
      holder.overlayView.setVisibility(0);
    } else {
      holder.overlayView.setVisibility(4);
      holder.checkBox.setVisibility(4);
    }

    // Listeners are rebuilt on each bind because a recycled cell may now show a different
    // position.
    holder.checkBox.setOnClickListener(new ThumbSelectListener(this, holder, position));
    holder.photoView.setOnClickListener(new SelectClickListener(this, holder, position));
    return this.itemView;
  }
}
