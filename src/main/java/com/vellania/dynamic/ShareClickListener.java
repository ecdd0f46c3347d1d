/*
 * On click, opens the image viewer for one dynamic item, passing its image list as a string, start
 * index 0 and its share id.
 */
package com.vellania.dynamic;

import android.view.View;

import com.vellania.util.VellaniaUtils;

class ShareClickListener implements View.OnClickListener {

	final DynamicDetailView detailView;
	private final DynamicItem item;

	ShareClickListener(DynamicDetailView v, DynamicItem i) {
		detailView = v;
		item = i;
	}

	@Override
	public void onClick(View v) {
		VellaniaUtils.openImageViewerAt(v.getContext(), item.images.toString(), 0, item.shareId);
	}
}
