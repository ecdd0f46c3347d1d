/*
 * Runs the client's receive loop: while the client is listening and the channel is open, it blocks
 * on the selector, passes each readable channel to readChannel between the callback's receive
 * start and end notices, and pauses 200 ms after each. A failed read or any exception clears the
 * client's listening flag and listener thread reference, which ends the loop.
 */
package com.vellania.socket.pushmodel;

import com.vellania.core.CommonClass;
import com.vellania.util.LogUtil;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

class ListenerThread extends Thread {

	final SocketClient client;

	ListenerThread(SocketClient client) {
		this.client = client;
	}

	@Override
	public void run() {

		while (!isInterrupted() && client.listening) {
			LogUtil.logVerbose(client.logTag, "startListener:" + client.lastSendTime);
			try {
				final boolean channelOpenState = client.channel.isOpen();
				Set<SelectionKey> keys = null;
				Iterator<SelectionKey> iter = null;
				SelectionKey curKey = null;

				if (channelOpenState == true) {
					if (client.selector.select() > 0) {
						SocketClient.lastReceiveTime = CommonClass.getCurrentTime();

						keys = client.selector.selectedKeys();
						iter = keys.iterator();
						while (iter.hasNext()) {
							curKey = iter.next();
							keys.remove(curKey);
							if (curKey.isValid() && curKey.isReadable()) {
								if (client.listener != null) {
									client.listener.onReceiveStart();
								}

								boolean bRet = client.readChannel((SocketChannel) curKey.channel());

								if (client.listener != null) {
									client.listener.onReceiveEnd();
								}

								if (!bRet) {
									// A false result, from end of stream or an I/O error, is
									// thrown so that the catch below stops listening.
									throw new Exception();
								} else {
									curKey.interestOps(SelectionKey.OP_READ);
									Thread.sleep(200);// 处理一遍，暂停200毫秒
								}

							}
						}
						keys.clear();
					}
					continue;
				}
			} catch (Exception e) {
				client.listening = false;
				client.listenerThread = null;

				if (e instanceof InterruptedException) {
					LogUtil.logVerbose(client.logTag, "startListener:" + e.toString());
					continue;
				}
			}
			// Reached when the channel is closed or after an exception other than an interrupt.
			break;
		}
	}
}
