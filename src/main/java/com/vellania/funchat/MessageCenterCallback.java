/*
 * Forwards notification events to the message center: friend changes refresh the drawer, count
 * changes post msgReloadCursor so the list reloads through the handler, and a cleared notification
 * starts re-login.
 */
package com.vellania.funchat;

import com.vellania.event.NotifyListener;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

class MessageCenterCallback implements NotifyListener
{
	final VellaniaMessageCenter center;

	MessageCenterCallback(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public void onFriendAdded()
	{
		center.refreshDrawerState();
	}

	@Override
	public void onCountChanged(int count)
	{
		center.SendEmptyMessage(center.msgReloadCursor);
	}

	@Override
	public void onFriendUpdated(String fdid)
	{
		// Only an update to the logged-in user's own fdid refreshes the account info; updates for
		// other friends are ignored.
		if(fdid != null && fdid.equals(AppConfig.account.fdid))
		{
			center.refreshAccountInfo();
		}
	}

	@Override
	public void onHotFriendAdded()
	{
		center.refreshDrawerState();
	}

	@Override
	public void onShareCountChanged(int count)
	{
		center.SendEmptyMessage(center.msgReloadCursor);
	}

	@Override
	public void onNotifyCleared()
	{
		VellaniaUtils.startReLogin(center);
	}

	@Override
	public void onDialogRefresh()
	{
		center.loadHotSearch();
	}
}
