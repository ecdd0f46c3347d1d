/*
 * Drain loop for ChattingMessageQueue: calls sendNext, sleeps sendInterval ms, logs exceptions,
 * and ends once owner.sendThread stops pointing at this thread.
 */
package com.vellania.socket.chatmodel;

import com.vellania.util.LogUtil;

//消息处理线程
class MessageQueueThread extends Thread {
	final ChattingMessageQueue owner;
	MessageQueueThread(ChattingMessageQueue outerInstance) {
		super();
		owner = outerInstance;
	}
	@Override
	public void run() {
		Thread ct = currentThread();
		while (ct == owner.sendThread) {
			try {
				owner.sendNext();
				Thread.sleep(owner.sendInterval);
			} catch (Exception e) {
				LogUtil.logVerbose(owner.logTag, e.toString());
			}
		}
	}
}
