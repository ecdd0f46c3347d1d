/*
 * Tracks pending message ids with the time each was added, and reports to a listener any held
 * longer than the timeout. The first getInstance starts a checker thread that calls the
 * synchronized checkTimeouts. That method collects expired ids while iterating and removes them
 * afterwards, so the map is not changed during the walk. addPending and removePending share the
 * same lock.
 */
package com.vellania.socket.pushmodel;

import com.vellania.core.CommonClass;
import com.vellania.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TimeoutManager {

	public static int TIMEOUT_MS = 5000;

	private static TimeoutManager instance = null;
	private String logTag = "SocketMessageTimeout";

	/**
	 * Maps message id (Long) to its added time; an entry leaves on removePending or when it is
	 * reported as timed out.
	 */
	HashMap pendingMessages = new HashMap();
	TimeoutListener timeoutListener = null;

	Thread checkThread = null;
	boolean running = false;

	/**
	 * 获取单例，首次创建时启动超时检查
	 */
	public static TimeoutManager getInstance() {
		if (instance == null) {
			instance = new TimeoutManager();
			instance.startChecker();
		}
		return instance;
	}

	/**
	 * 打开超时检查任务
	 */
	private void startChecker() {
		if (checkThread == null) {
			running = true;
			checkThread = new TimeoutCheckThread(this);
			checkThread.setName("check im timeout socket");
			checkThread.start();
		}
	}

	/**
	 * 检查超时任务
	 */
	final synchronized void checkTimeouts() {
		long curT;
		Object localObject;
		if (pendingMessages.size() > 0) {
			Iterator localIterator = pendingMessages.keySet().iterator();
			ArrayList localArrayList = new ArrayList();
			curT = CommonClass.getCurrentTime();
			while (localIterator.hasNext()) {
				localObject = localIterator.next();
				// Example: an entry added at 1000 and checked at 6001 gives 5001, over the 5000
				// limit, so it times out; checked at 6000, it waits for a later pass.
				if (curT - (Long) pendingMessages.get(localObject) > TIMEOUT_MS) {
					localArrayList.add((Long) localObject);
					if (timeoutListener != null) {
						timeoutListener.onTimeout((Long) localObject);
					}
				}
			}
			if (localArrayList.size() > 0) {
				for (int i = 0; i < localArrayList.size(); i++) {
					pendingMessages.remove((Long) localArrayList.get(i));
				}
			}

			LogUtil.logVerbose(logTag, "check timeout queue finish. time out queue size:" + localArrayList.size());
			localArrayList.clear();
		}
	}

	/**
	 * Remove pending msg status.
	 * 
	 * @param rowid
	 */
	public synchronized void removePending(long rowid) {
		pendingMessages.remove(rowid);
	}

	public synchronized void addPending(long rowid, long time) {
		pendingMessages.put(rowid, time);
	}

	/**
	 * 设置超时监听器
	 */
	public void setTimeoutListener(TimeoutListener act) {
		timeoutListener = act;
	}

	/**
	 * 停止所有任务
	 */
	public void stop() {
		running = false;
		// Clearing the instance lets the next getInstance build a new manager with its own checker
		// thread.
		TimeoutManager.instance = null;
		if (checkThread != null && !checkThread.isInterrupted()) {
			checkThread.interrupt();
		}
	}
}
