package com.vellania.funchat;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Acts only while the pager is VISIBLE. The closed menu is bound first and the drawer enabled, then
 * the out animation starts and the pager is set GONE.
 */
class DrawerCloseClickListener implements View.OnClickListener
{
	final VellaniaMessageCenter center;

	DrawerCloseClickListener(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public void onClick(View v)
	{
		if(center.hotSearchPager != null
				&& center.hotSearchPager.getVisibility() == View.VISIBLE)
		{
			center.BindOptionsMenu(R.menu.messagecenter_menu_close_drawer,
					2131689483);
			Animation pushDown = AnimationUtils.loadAnimation(center,
					R.anim.push_down_out);
			center.setDrawerEnable(true);
			center.hotSearchPager.hideInput();
			center.hotSearchPager.startAnimation(pushDown);
			center.hotSearchPager.setVisibility(View.GONE);
			pushDown.setAnimationListener(new DrawerCloseAnimationListener(this));
		}
	}
}
