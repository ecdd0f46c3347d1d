package com.vellania.funchat;

import android.view.MenuItem;

/**
 * Same steps as SearchExpandListener2. Expand only flags the popup menu for reinit, and collapse also
 * clears the query without submitting it. Both return true.
 */
class SearchMenuItemListener implements android.support.v4.view.MenuItemCompat.OnActionExpandListener
{
	final VellaniaMessageCenter center;

	SearchMenuItemListener(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item)
	{
		center.setNeedToReinitPopupMenu(true);
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item)
	{
		center.setNeedToReinitPopupMenu(true);
		center.searchView.setQuery(null, false);
		return true;
	}
}
