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
		fragment.sendEmptyMessage(fragment.msgRefresh);
	}

	public void onDialogRefresh()
	{
		fragment.refreshDialog();
	}

	public void onFriendAdded()
	{
		fragment.reloadData();
	}

	public void onFriendUpdated(String id)
	{
		if(id != null && id.equals(AppConfig.account.accountId))
		{
			((VellaniaMessageCenterForFragment)fragment.context).refreshDrawer();
		}
	}

	public void onHotFriendAdded()
	{
		fragment.reloadData();
	}

	public void onNotifyCleared()
	{
		VellaniaUtils.startReLogin(fragment.context);
	}

	public void onShareCountChanged(int count)
	{
		fragment.sendEmptyMessage(fragment.msgRefresh);
	}
}
