/*
 * Sends every touch on the cloud to its gesture detector and claims it, so the rest of the gesture
 * keeps arriving.
 */
package com.vellania.fun;

import android.view.MotionEvent;
import android.view.View;

class CloudTouchListener implements View.OnTouchListener{
    final HotSearchCloud cloud;
	
	CloudTouchListener(HotSearchCloud cloud){
		this.cloud = cloud;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		cloud.gestureDetector.onTouchEvent(event);
		return true;
	}
}
