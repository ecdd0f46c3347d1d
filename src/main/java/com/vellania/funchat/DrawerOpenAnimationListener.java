package com.vellania.funchat;

import android.view.animation.Animation;

/**
 * Runs when the open animation ends. It shows the pager's words, then binds the open menu.
 */
class DrawerOpenAnimationListener implements Animation.AnimationListener
{
	final DrawerOpenClickListener opener;

	DrawerOpenAnimationListener(DrawerOpenClickListener o)
	{
		opener = o;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		opener.center.hotSearchPager.refresh();
		// The menu is swapped only at the end of the animation, while closing swaps it at click
		// time.
		opener.center.BindOptionsMenu(R.menu.messagecenter_menu, 2131689483);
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
