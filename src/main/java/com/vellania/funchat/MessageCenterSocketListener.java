/*
 * Maps service lifecycle events to status codes on the message center. Start sends msgShowTips,
 * pause sends msgShowSyncing and resume sends msgHideStatusDelayed. Both stop and onNetworkChanged
 * send msgHideStatus, so those two events leave the status the same way.
 */
package com.vellania.funchat;

import com.vellania.socket.pushmodel.ServiceLifecycleListener;

class MessageCenterSocketListener implements ServiceLifecycleListener{

	final VellaniaMessageCenter messageCenter;
	MessageCenterSocketListener(VellaniaMessageCenter messageCenter){
		this.messageCenter = messageCenter;
	}

	@Override
	public void start() {
		messageCenter.SendEmptyMessage(messageCenter.msgShowTips);
	}

	@Override
	public void stop() {
		messageCenter.SendEmptyMessage(messageCenter.msgHideStatus);

	}

	@Override
	public void pause() {
		messageCenter.SendEmptyMessage(messageCenter.msgShowSyncing);

	}

	@Override
	public void resume() {
		messageCenter.SendEmptyMessage(messageCenter.msgHideStatusDelayed);
	}

	@Override
	public void onNetworkChanged() {
		messageCenter.SendEmptyMessage(messageCenter.msgHideStatus);
	}
}
