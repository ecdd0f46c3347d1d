/*
 * Shows a list of drawable resource IDs as square image cells in a grid, one cell per item.
 * setItems swaps in the list and makes the grid redraw. getView reuses a recycled cell when it is
 * given one, and otherwise builds a new ImageView sized from a dimension resource.
 */
package com.vellania.view.emoticons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellania.R;

import java.util.ArrayList;

public class EmoticonAdapter extends BaseAdapter {

	/**
	 * Holds Integer drawable IDs, since getView casts each entry to Integer. While it is null,
	 * getCount reports 0 and the grid is empty.
	 */
	ArrayList items = null;

	public void setItems(ArrayList items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			Context context  = parent.getContext();
			// Width and height both come from this one dimension, so every cell is a square.
			int size= (int) context.getResources().getDimension(R.dimen.chat_emotion_item_size);
			view = new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
		} else {
			view = (View) convertView;
		}

		ImageView imageView = (ImageView) view;
		// These are set on reused cells too, because a recycled view still shows the image of its
		// previous position.
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setImageResource((Integer) items.get(position));
		imageView.setBackgroundResource(R.drawable.background_white);
		return view;
	}

}
