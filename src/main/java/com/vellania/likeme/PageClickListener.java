/*
 * Jumps the photo pager to the page index stored as the clicked thumbnail's Integer tag.
 */
package com.vellania.likeme;

import android.view.View;

class PageClickListener implements View.OnClickListener {
	final FindLikeYou activity;

	PageClickListener(FindLikeYou activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int pageIndex = (Integer) view.getTag();
		activity.photoPager.setCurrentItem(pageIndex);
	}
}
