/*
 * Opens the image viewer for a tapped slot in the item's own image grid. The list comes from the
 * tag on the tapped view's grandparent, and the index comes from the tapped view's tag. The
 * owner's userName is passed along.
 */
package com.vellania.dynamic;

import android.view.View;

import com.vellania.util.VellaniaUtils;

import org.json.JSONArray;

class ImageClickListener implements View.OnClickListener {
	final DynamicItemView owner;
	
	ImageClickListener(DynamicItemView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
        Object container = ((View)v.getParent().getParent()).getTag();
        Object index = v.getTag();
        if (container != null && container instanceof JSONArray) {
            // When the tapped view has no Integer tag, the viewer opens at index 0.
            int imgIndex = 0;
            if (index != null && index instanceof Integer) {
                imgIndex = (Integer)index;
            }
            
            VellaniaUtils.openImageViewerAt(owner.getContext(), ((JSONArray)container).toString(), imgIndex, owner.userName);
        }
    }
}
