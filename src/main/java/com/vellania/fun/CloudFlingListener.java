/*
 * Turns a horizontal fling on the cloud into a reshuffle when it covers over 80 px across at more
 * than 150 px/s and flinging is enabled.
 */
package com.vellania.fun;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CloudFlingListener extends GestureDetector.SimpleOnGestureListener{
    final HotSearchCloud cloud;
	
	CloudFlingListener(HotSearchCloud cloud){
		this.cloud = cloud;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean consumed = false;
		if(Math.abs(e1.getX() - e2.getX()) > 80 && Math.abs(velocityX) > 150 && cloud.flingEnabled){
			cloud.flingEnabled = false;
			cloud.show();
			consumed = true;
		}	
		
		return consumed;
	}
}
