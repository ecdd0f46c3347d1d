/*
 * Caches one grid cell's avatar and badge views, stored as the cell's tag so a recycled cell can
 * reuse them.
 */
package com.vellania.profile;

import android.widget.ImageView;

/**
 *
 *图片View 
 */
class AvatarViewHolder{
	final VellaniaUserMainInfo owner;
	ImageView avatar = null;
	ImageView badge = null;
	
	AvatarViewHolder(VellaniaUserMainInfo profile) {
		owner = profile;
	}
}
