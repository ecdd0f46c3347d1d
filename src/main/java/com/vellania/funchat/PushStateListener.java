/*
 * Maps push-service lifecycle events to MessageCenterFragment handler messages: start posts
 * MSG_SHOW_OFFLINE, pause MSG_SHOW_LOADING, resume MSG_HIDE_NOTICE_ALT, and both stop and network
 * changes post MSG_HIDE_NOTICE.
 */
package com.vellania.funchat;

import com.vellania.socket.pushmodel.ServiceLifecycleListener;

class PushStateListener implements ServiceLifecycleListener {
	final MessageCenterFragment fragment;
	
	PushStateListener(MessageCenterFragment messagecenterfragment)
	{
		super();
		fragment = messagecenterfragment;
	}

	public void onNetworkChanged()
	{
		fragment.sendEmptyMessage(fragment.MSG_HIDE_NOTICE);
	}

	public void pause()
	{
		fragment.sendEmptyMessage(fragment.MSG_SHOW_LOADING);
	}

	public void resume()
	{
		fragment.sendEmptyMessage(fragment.MSG_HIDE_NOTICE_ALT);
	}

	public void start()
	{
		fragment.sendEmptyMessage(fragment.MSG_SHOW_OFFLINE);
	}

	public void stop()
	{
		fragment.sendEmptyMessage(fragment.MSG_HIDE_NOTICE);
	}
}
