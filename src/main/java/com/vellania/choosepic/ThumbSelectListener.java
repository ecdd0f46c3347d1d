/*
 * Click handler for a grid cell's checkbox, created on every bind by ChooseAdapter with that
 * cell's holder and position. It finds the cell's picture id among folderPics to choose the
 * preview position.
 */
package com.vellania.choosepic;

import android.view.View;

import com.vellania.choosepic.data.ImageItem;

class ThumbSelectListener
  implements View.OnClickListener
{
  private final ChooseViewHolder holder;
  private final int position;
  final ChooseAdapter adapter;

  ThumbSelectListener(ChooseAdapter adapter, ChooseViewHolder holder, int pos)
  {
    this.adapter = adapter;
    this.holder = holder;
    this.position = pos;
  }

  // Opens the folder preview at the clicked picture when it is selected.
  @Override
  public void onClick(View v)
  {
    // 0 is View.VISIBLE, which getView sets only for selected pictures.
    if (this.holder.checkBox.getVisibility() == 0) {
      for (int i = 0; i < this.adapter.activity.folderPics.size(); i++)
        if (((ImageItem)this.adapter.activity.folderPics.get(i)).id == 
          Integer.valueOf(this.adapter.activity.imageIds[this.position])
          .intValue())
          this.adapter.activity.openPreview(i, 1);
    }
  }
}
