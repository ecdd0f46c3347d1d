/*
 * Pages a fixed list of prebuilt views. Each page's key object is the view itself: instantiateItem
 * adds it to the pager and destroyItem removes it. State saving and the update callbacks do
 * nothing.
 */
package com.vellania.view.emoticons;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class EmoticonsPagerAdapter extends PagerAdapter {
	/**
	 * Views indexed by page position; the add and remove calls both cast entries to View.
	 */
	ArrayList pages = null;

	public EmoticonsPagerAdapter(ArrayList pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages != null ? pages.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view as its own key, so an identity check matches a
		// view to its page.
		return view == obj;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) pages.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) pages.get(position));
		return pages.get(position);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void finishUpdate(View container) {

	}

}
