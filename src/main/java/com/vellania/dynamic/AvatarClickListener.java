/*
 * Opens the image viewer for a tapped slot in the shared-source avatar grid. The full image list
 * comes from the tag on the tapped view's grandparent, and the position comes from the tapped
 * view's own tag. The owner's userId is passed along.
 */
package com.vellania.dynamic;

import android.view.View;

import com.vellania.util.VellaniaUtils;

import org.json.JSONArray;

class AvatarClickListener implements View.OnClickListener {
	final DynamicItemView owner;
	
	AvatarClickListener(DynamicItemView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
        Object container = ((View)v.getParent().getParent()).getTag();
        Object index = v.getTag();
        if (container != null && container instanceof JSONArray) {
            // When the tapped view has no Integer tag, the viewer opens at the first image.
            int imgIndex = 0;
            if (index != null && index instanceof Integer) {
                imgIndex = (Integer)index;
            }
            
            VellaniaUtils.openImageViewerAt(owner.getContext(), ((JSONArray)container).toString(), imgIndex, owner.userId);
        }
    }
}
