/*
 * Clears the hot search panel's words when its zoom-out animation ends. It reaches the fragment
 * through the owning click listener's outer field and ignores the start and repeat callbacks.
 */
package com.vellania.funchat;

import android.view.animation.Animation;

class HotSearchAnimationListener implements Animation.AnimationListener{
	final HotSearchClickListener outer;

	HotSearchAnimationListener(HotSearchClickListener hotsearchclicklistener){
		super();
		outer = hotsearchclicklistener;
	}

	public void onAnimationEnd(Animation animation){
		outer.outer.hotSearchView.clear();
	}

	public void onAnimationRepeat(Animation animation){
	}

	public void onAnimationStart(Animation animation){
	}
}
