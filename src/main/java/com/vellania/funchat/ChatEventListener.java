/*
 * Turns notification events into MessageCenterFragment work: count changes post MSG_SEARCH, friend
 * additions refresh the host, dialog refresh fetches hot search, and a cleared notify starts a new
 * login.
 */
package com.vellania.funchat;

import com.vellania.event.NotifyListener;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

class ChatEventListener implements NotifyListener {
	final MessageCenterFragment fragment;
	
	ChatEventListener(MessageCenterFragment messagecenterfragment)
	{
		super();
		fragment = messagecenterfragment;
	}

	public void onCountChanged(int count)
	{
		fragment.sendEmptyMessage(fragment.MSG_SEARCH);
	}

	public void onDialogRefresh()
	{
		fragment.fetchHotSearch();
	}

	public void onFriendAdded()
	{
		fragment.refreshHost();
	}

	public void onFriendUpdated(String id)
	{
		// Only an update for the logged-in account's own fdid refreshes the drawer; other ids and
		// null are ignored.
		if(id != null && id.equals(AppConfig.account.fdid))
		{
			((VellaniaMessageCenterForFragment)fragment.context).refreshDrawer();
		}
	}

	public void onHotFriendAdded()
	{
		fragment.refreshHost();
	}

	public void onNotifyCleared()
	{
		VellaniaUtils.startReLogin(fragment.context);
	}

	public void onShareCountChanged(int count)
	{
		fragment.sendEmptyMessage(fragment.MSG_SEARCH);
	}
}
