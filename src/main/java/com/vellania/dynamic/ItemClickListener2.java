/*
 * Opens the image viewer on the item's own images at an index fixed at construction, passing the
 * item's fdId.
 */
package com.vellania.dynamic;

import android.view.View;

import com.vellania.util.VellaniaUtils;

class ItemClickListener2 implements View.OnClickListener {
	final DynamicContentDetailView view;
	private final DynamicItem item;
	private final int index;
	
	ItemClickListener2(final DynamicContentDetailView view, final DynamicItem item, final int index) {
		this.view = view;
		this.item = item;
		this.index = index;
	}
	@Override
	public void onClick(View v) {
		// Uses the clicked view's context, and item.images must be non-null here.
		VellaniaUtils.openImageViewerAt(v.getContext(), item.images.toString(), index, item.fdId);
	}
}
