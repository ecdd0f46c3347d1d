/*
 * One page of the emoticon picker: an eight-column grid showing a slice of emoticon drawables with
 * a backspace cell after them. setPageItems stores where the slice starts in the full sequence and
 * hands the list to the adapter. Taps reach the listener either as a backspace or as an emoticon
 * index counted across all pages.
 */
package com.vellania.view.emoticons;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vellania.R;

import java.util.ArrayList;

public class EmoticonsGridView extends GridView implements AdapterView.OnItemClickListener {

	ArrayList items = null;
	EmoticonsItemClickListener listener = null;
	EmoticonAdapter adapter = null;

	/**
	 * Index of this page's first emoticon in the full sequence; it is added to a cell position to
	 * get the overall index.
	 */
	int pageOffset = 0;

	public EmoticonsGridView(Context context, EmoticonsItemClickListener l) {
		super(context);
		this.setNumColumns(8);
		listener = l;
		adapter = new EmoticonAdapter();
		setSelector(getResources().getDrawable(R.color.transparent));
		this.setOnItemClickListener(this);
	}

	public void setPageItems(int offset, ArrayList items) {
		pageOffset = offset;
		this.items = items;
		adapter.setItems(this.items);
		// The backspace ID goes into the same list the adapter already holds, so it shows as the
		// last cell.
		this.items.add(Integer.valueOf(R.drawable.backspace));// 加回退键
		this.setAdapter(adapter);
	}

	public void setClickListener(EmoticonsItemClickListener l) {
		listener = l;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// With 8 emoticons plus backspace there are 9 cells, so position 8 is backspace. On a page
		// with offset 31, position 5 reports emoticon 36. Taps are dropped while no listener is
		// set.
		if (listener != null) {
			// the last cell is the backspace key
			if(parent.getCount() == position+1)
				listener.onBackspaceClick();
			else
				listener.onEmoticonClick(pageOffset+position);
		}
	}

}
