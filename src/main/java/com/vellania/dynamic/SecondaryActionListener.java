/*
 * Opens the image viewer on the shared source's images at an index fixed at construction, passing
 * sourceFdId rather than the item's own fdId.
 */
package com.vellania.dynamic;

import android.view.View;

import com.vellania.util.VellaniaUtils;

class SecondaryActionListener implements View.OnClickListener {
	final DynamicContentDetailView view;
	private final DynamicItem item;
	private final int index;
	
	SecondaryActionListener(final DynamicContentDetailView view, final DynamicItem item, final int index) {
		this.view = view;
		this.item = item;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// item.sourceImages must be non-null here; the clicked view supplies the context.
		VellaniaUtils.openImageViewerAt(v.getContext(), item.sourceImages.toString(), index, item.sourceFdId);
	}
}
