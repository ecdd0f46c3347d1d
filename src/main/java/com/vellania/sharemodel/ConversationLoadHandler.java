/*
 * Rebuilds the host ChatListAdapter's conversation list whenever any message reaches this handler,
 * ignoring the message's what and payload. It empties host.items, creating the list on first use,
 * and records the session count. It then copies each row of the session cursor into a
 * ShareTaskHolder, closes the cursor and calls host.filter(null), so the adapter derives its shown
 * list from the fresh items. The no-argument super constructor binds the handler to the Looper of
 * the thread that creates it, so the reload runs on that thread.
 */
package com.vellania.sharemodel;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.vellania.socket.pushmodel.PacketCodec;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

class ConversationLoadHandler extends Handler{
	
	
	final ChatListAdapter host;
	
	ConversationLoadHandler(ChatListAdapter param){
		super();
		this.host = param;
	}
	
	
	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		if(null == host.items){
			host.items = new LinkedList<>();
		}
		host.items.clear();
		
		Cursor cur = host.dataSource.queryAllSessions();
		// count takes the full row count even when it is zero, in which case the loop is skipped
		// and items stays empty.
		host.count = cur.getCount();
		if(cur.moveToFirst()){
			final int taskId = cur.getColumnIndex("_id");
			final int fileName = cur.getColumnIndex("name");
			final int remarkName = cur.getColumnIndex("remarkname");
			final int members = cur.getColumnIndex("members");
			final int filePath = cur.getColumnIndex("logourl");
			final int lastTime = cur.getColumnIndex("lastvisittime");
			do{
				ShareTaskHolder holder = new ShareTaskHolder(host);
				// A null id becomes -1, a null string becomes null and a null time becomes 0, so
				// every row yields a holder.
				holder.taskId = cur.isNull(taskId)?-1:cur.getLong(taskId);
				holder.fileName = cur.isNull(fileName)?null:cur.getString(fileName);
				// As in ChatListAdapter.loadItems: an empty name falls back to remarkname, then to a
				// summary of the members JSON.
				if(holder.fileName == null || holder.fileName.length() == 0){
					holder.fileName = cur.isNull(remarkName)?null:cur.getString(remarkName);
				}
				if((holder.fileName == null || holder.fileName.length() == 0) && !cur.isNull(members)){
					try{
						// If the members text is not a valid JSON array, the stack trace is
						// printed and fileName stays null or empty.
						holder.fileName = PacketCodec.getNameSummary(new JSONArray(cur.getString(members)));
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				holder.filePath = cur.isNull(filePath)?null:cur.getString(filePath);
				holder.lastTime = cur.isNull(lastTime)?0:cur.getLong(lastTime);
					
				host.items.add(holder);
			}while(cur.moveToNext());
		}
		// The cursor is closed only after every row has been copied, including when there were
		// none.
		cur.close();
		host.filter(null);
	}

}
