/*
 * Opens the image viewer at position 0 over the reposted source's images, passed as the JSON
 * array's string form, together with the source author's fdId.
 */
package com.vellania.dynamic;

import android.view.View;

import com.vellania.util.VellaniaUtils;

class ImagesClickListener implements View.OnClickListener {
	final DynamicDetailView detailView;
	private final DynamicItem item;
	
	ImagesClickListener(DynamicDetailView view, DynamicItem item) {
		this.detailView = view;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		VellaniaUtils.openImageViewerAt(v.getContext(), item.sourceImages.toString(), 
				0, item.sourceFdId);	
	}
}
