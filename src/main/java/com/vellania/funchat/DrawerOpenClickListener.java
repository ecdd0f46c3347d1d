/*
 * Slides the hot-search pager into view when it is hidden: the search action view is collapsed,
 * the drawer locked and hint rotation started, and the animation's end listener later refreshes
 * the pager and binds the open menu.
 */
package com.vellania.funchat;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class DrawerOpenClickListener implements View.OnClickListener
{
	final VellaniaMessageCenter center;

	DrawerOpenClickListener(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public void onClick(View v)
	{
		// Does nothing when the pager is missing or already visible, so repeated taps don't
		// restart the animation.
		if(center.hotSearchPager != null
				&& center.hotSearchPager.getVisibility() == View.GONE)
		{
			if(center.searchMenuItem != null)
			{
				android.support.v4.view.MenuItemCompat.collapseActionView(center.searchMenuItem);
			}

			Animation pushDown = AnimationUtils.loadAnimation(center,
					R.anim.push_down_in);
			center.hotSearchPager.setVisibility(View.VISIBLE);
			center.setDrawerEnable(false);
			center.hotSearchPager.startHintRotation();
			center.hotSearchPager.startAnimation(pushDown);
			pushDown.setAnimationListener(new DrawerOpenAnimationListener(this));
		}
	}
}
