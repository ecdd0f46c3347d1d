/*
 * Routes notification events to the owning screen. Friend or hot-friend additions call
 * refreshNotifyState. Message and share count changes send the msgRefresh id through
 * SendEmptyMessage. An update to the logged-in account's own fdid refreshes the drawer, and
 * cleared notifications start re-login. A dialog refresh reloads hot search only while the current
 * fragment is a MessageCenterFragment.
 */
package com.vellania.funchat;

import com.vellania.event.NotifyListener;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

final class FragmentCallbackListener implements NotifyListener {
	final VellaniaMessageCenterForFragment fragment;

	FragmentCallbackListener(VellaniaMessageCenterForFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onFriendAdded() {
		fragment.refreshNotifyState();
	}

	@Override
	public void onCountChanged(int count) {
		fragment.SendEmptyMessage(fragment.msgRefresh);
	}

	/** 仅当前登录用户自己的变化才刷新侧边栏 */
	@Override
	public void onFriendUpdated(String fdid) {
		if (null != fdid && fdid.equals(AppConfig.account.fdid)) {
			fragment.refreshDrawer();
		}
	}

	@Override
	public void onHotFriendAdded() {
		fragment.refreshNotifyState();
	}

	@Override
	public void onShareCountChanged(int count) {
		fragment.SendEmptyMessage(fragment.msgRefresh);
	}

	@Override
	public void onNotifyCleared() {
		VellaniaUtils.startReLogin(fragment);
	}
	
	@Override
	public void onDialogRefresh() {
		if (fragment.currentFragment instanceof MessageCenterFragment) {
			((MessageCenterFragment) fragment.currentFragment).fetchHotSearch();
		}
	}

}
