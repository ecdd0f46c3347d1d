/*
 * Keeps queue strings with their save time in a socketpushqueues table so that a string seen
 * before can be recognised. Creating the shared instance trims the table to its newest rows and
 * logs what remains. saveQueue inserts a string stamped with the current time, and containsQueue
 * looks for an exact match.
 */
package com.vellania.socket.pushmodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vellania.core.CommonClass;
import com.vellania.util.InfoStorage;
import com.vellania.util.LogUtil;

public class SocketQueueStore {
	
	private static SocketQueueStore instance = null;
	InfoStorage database = null;

	/**
	 * Constructor
	 * @param context
	 */
	public SocketQueueStore(Context context) {
		database = InfoStorage.getInstance(context);
		// 删除旧的
		this.trimOldEntries();
		// 打印出所有
		this.printQueue();
	}
	
	public static SocketQueueStore getInstance(Context context) {
		if (null == instance) {
			instance = new SocketQueueStore(context);
		}
		return instance;
	}
	
	/**
	 * 按时间降序只保留最近的记录，删除更早的记录
	 */
	private void trimOldEntries() {
		long maxTime = 0;
		String sql = "time desc";
		Cursor cursor = database.queryRecords("socketpushqueues", null, null, sql);
		if (cursor.getCount() > 10) {
			// Row ten is the eleventh newest; only rows older than its time are deleted, so at
			// least eleven remain.
			cursor.moveToPosition(10);
			maxTime = cursor.getLong(cursor.getColumnIndex("time"));
		}
		cursor.close();
		
		// With ten or fewer rows, maxTime stays zero and nothing is deleted.
		if (maxTime > 0) {
			String delWhere = "time < " + maxTime;
			database.deleteRecord("socketpushqueues", delWhere, (String[])null);
		}
	}
	
	/**
	 * 根据 时间降序，打印出所有消息队列
	 */
	private void printQueue() {
		String sql = "time desc";
		Cursor cursor = database.queryRecords("socketpushqueues", null, null, sql);
		if (cursor.moveToFirst()) {
			int index = cursor.getColumnIndex("hashmap");
			do {
				LogUtil.logWarn("queuehash", cursor.getString(index));
			} while (cursor.moveToNext());
		}
		cursor.close();
	}
	
	/**
	 * 保存一个消息队列
	 * @param queueMap
	 */
	public void saveQueue(String queueMap) {
		// Each call adds a new row, even for a string already stored.
		ContentValues values = new ContentValues();
		values.put("hashmap", queueMap);
		values.put("time", Long.valueOf(CommonClass.getCurrentTime()));
		database.insertRecord("socketpushqueues", null, values);
	}
	
	/**
	 * 判断是否已保存该消息队列
	 * @param queueMap
	 * @return
	 */
	public boolean containsQueue(String queueMap) {
		// 转义单引号，防止SQL注入
		String where = "hashmap='" + (queueMap != null ? queueMap.replace("'", "''") : null) + "'";
		Cursor cursor = database.queryRecords("socketpushqueues", where, null, null);
		boolean contains = cursor.moveToFirst();
		cursor.close();
		return contains;
	}
}
