/*
 * Finishes one tag's fly-in in the word cloud. It pins the view at the tag's bounds with top and
 * left margins and drops the animation, and the last slot's listener turns flinging back on.
 */
package com.vellania.fun;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class CloudAnimationListener implements Animation.AnimationListener{
    final HotSearchCloud cloud;
	private final CloudTag tag;
	private final int index;
	
	CloudAnimationListener(HotSearchCloud cloud, CloudTag tag, int index){
		this.cloud = cloud;
		this.tag = tag;
		this.index = index;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.topMargin = tag.bounds.top;
		params.leftMargin = tag.bounds.left;
		tag.view.setLayoutParams(params);
		// Without this, the fill-after translation would add to the new margins and shift the view
		// a second time.
		tag.view.clearAnimation();
		if(index == cloud.tagCount - 1){
			cloud.flingEnabled = true;
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}
}
