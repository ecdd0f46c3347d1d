/*
 * Clears the fragment's hotSearchView when an animation it listens to ends; start and repeat are
 * ignored, so clearing waits until the animation finishes.
 */
package com.vellania.funchat;

import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final MessageCenterFragment fragment;
	
	HideAnimationListener(MessageCenterFragment messagecenterfragment)
	{
		super();
		fragment = messagecenterfragment;
	}

	public void onAnimationEnd(Animation animation)
	{
		fragment.hotSearchView.clear();
	}

	public void onAnimationRepeat(Animation animation)
	{
	}

	public void onAnimationStart(Animation animation)
	{
	}
}
