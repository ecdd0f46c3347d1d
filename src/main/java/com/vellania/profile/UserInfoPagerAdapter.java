/*
 * Serves the fixed views in info.tabViews as the pages of info.viewPager. The page count is the
 * array length, or 0 when the array is null. Each page adds or removes the view at its position,
 * and the view itself is the page object, so isViewFromObject compares by identity.
 */
package com.vellania.profile;

import android.support.v4.view.PagerAdapter;
import android.view.View;

class UserInfoPagerAdapter extends PagerAdapter {
	final VellaniaUserInfo info;
	
	UserInfoPagerAdapter(VellaniaUserInfo info) {
		this.info = info;
	}

	@Override
	public int getCount() {
		return info.tabViews != null ? info.tabViews.length : 0;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		View result = null;
        if (info.tabViews != null && position < info.tabViews.length) {
            result = info.tabViews[position];
            // A null slot is returned as null and nothing is added to the pager.
            if (result != null)
            	info.viewPager.addView(result);
        }

        return result;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
        if (info.tabViews != null && position < info.tabViews.length) {
            View current = info.tabViews[position];
            info.viewPager.removeView(current);
        }		
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}	
}
