/*
 * Flags the popup menu for reinit on both expand and collapse; collapse also clears the query
 * without submitting it, and returning true lets either change go ahead.
 */
package com.vellania.funchat;

import android.view.MenuItem;

class SearchExpandListener2 implements MenuItem.OnActionExpandListener
{
	final VellaniaMessageCenter center;

	SearchExpandListener2(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item)
	{
		center.setNeedToReinitPopupMenu(true);
		center.searchView.setQuery(null, false);
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item)
	{
		center.setNeedToReinitPopupMenu(true);
		return true;
	}
}
