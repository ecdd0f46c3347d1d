package com.vellania.funchat;

import android.view.animation.Animation;

/**
 * Clears the pager once the close animation ends. The menu was already swapped at click time.
 */
class DrawerCloseAnimationListener implements Animation.AnimationListener
{
	final DrawerCloseClickListener closer;

	DrawerCloseAnimationListener(DrawerCloseClickListener c)
	{
		closer = c;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		closer.center.hotSearchPager.clear();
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
