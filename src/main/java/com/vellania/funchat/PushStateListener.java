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
		fragment.sendEmptyMessage(fragment.msgPushStop);
	}

	public void pause()
	{
		fragment.sendEmptyMessage(fragment.msgPushPause);
	}

	public void resume()
	{
		fragment.sendEmptyMessage(fragment.msgPushResume);
	}

	public void start()
	{
		fragment.sendEmptyMessage(fragment.msgPushStart);
	}

	public void stop()
	{
		fragment.sendEmptyMessage(fragment.msgPushStop);
	}
}
