/*
 * Clears the hot-search pager when the animation it listens to ends; start and repeat are ignored.
 */
package com.vellania.funchat;

import android.view.animation.Animation;

class ViewAnimationEndListener implements Animation.AnimationListener
{
	final VellaniaMessageCenter center;

	ViewAnimationEndListener(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		center.hotSearchPager.clear();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}
