/*
 * Builds the emoticon pages. It splits the emoticon name table into pages of up to 31 entries,
 * resolves each name to a drawable, and wraps each page in an EmoticonsGridView held by an
 * EmoticonsPagerAdapter. After populate, setItemClickListener pushes the listener into every page.
 */
package com.vellania.view.emoticons;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.vellania.ui.tables.LookupTables;

import java.util.ArrayList;

public class EmoticonsViewPager extends ViewPager {
	EmoticonsItemClickListener clickListener = null;
	int pageCount = 0;
	ArrayList pages = new ArrayList();
	EmoticonsPagerAdapter adapter = null;
	/**
	 * The grid adds a backspace cell, giving 32 cells, which fill four rows of eight columns.
	 */
	int itemsPerPage = 31;

	public EmoticonsViewPager(Context context) {
		super(context);
	}

	public EmoticonsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemClickListener(EmoticonsItemClickListener listener) {
		clickListener = listener;
		// Grids created in populate got whatever listener was set at that moment, so a later
		// listener must be pushed into each page here.
		for (int i = 0; i < pageCount; i++) {
			((EmoticonsGridView) pages.get(i)).setClickListener(clickListener);
		}
	}

	/** Splits all emoticons into grid pages and attaches them to the pager. */
	public void populate() {
		int count = LookupTables.stringTable.length;
		// Rounds up: with 70 names, 70/31 = 2 and 70%31 = 8, so there are 3 pages, and the last
		// one covers indices 62 to 69.
		pageCount = count / itemsPerPage + (count % itemsPerPage > 0 ? 1 : 0);

		for (int i = 0; i < pageCount; i++) {
			EmoticonsGridView gridview = new EmoticonsGridView(getContext(),
					clickListener);
			gridview.setLayoutParams(new ViewGroup.LayoutParams(200, 200));

			ArrayList items = new ArrayList();

			for (int j = i * itemsPerPage; j < count
					&& j < i * itemsPerPage + itemsPerPage; j++) {
				// Each name maps to a drawable named with an "e_" prefix in this app's package;
				// getIdentifier returns 0 when no such drawable exists.
				int resourceID = getContext().getResources().getIdentifier(
						"e_" + LookupTables.stringTable[j], "drawable",
						getContext().getPackageName());

				items.add(Integer.valueOf(resourceID));

			}

			gridview.setPageItems(i * itemsPerPage, items);
			pages.add(gridview);
		}

		adapter = new EmoticonsPagerAdapter(pages);
		setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public int getPageCount() {
		return pageCount;
	}
}
