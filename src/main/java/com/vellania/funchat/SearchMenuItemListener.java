package com.vellania.funchat;

import android.view.MenuItem;

/**
 * Same steps as SearchExpandListener2. Method a only flags the popup menu for reinit, and b also
 * clears the query without submitting it. Both return true.
 */
class SearchMenuItemListener implements android.support.v4.view.ai
{
	final VellaniaMessageCenter center;

	SearchMenuItemListener(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public boolean a(MenuItem item)
	{
		center.setNeedToReinitPopupMenu(true);
		return true;
	}

	@Override
	public boolean b(MenuItem item)
	{
		center.setNeedToReinitPopupMenu(true);
		center.searchView.setQuery(null, false);
		return true;
	}
}
