/*
 * Opens the image viewer at position 0 over the dynamic's images, passed as the JSON array's
 * string form, together with the item's fdId.
 */
package com.vellania.dynamic;

import android.view.View;

import com.vellania.util.VellaniaUtils;

class ContentClickListener implements View.OnClickListener {
	final DynamicDetailView detailView;
	private final DynamicItem item;
	
	ContentClickListener(DynamicDetailView view, DynamicItem item) {
		this.detailView = view;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		VellaniaUtils.openImageViewerAt(v.getContext(), item.images.toString(), 
				0, item.fdId);	
	}
}
