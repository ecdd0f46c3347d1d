/*
 * Keeps the chat messages of every session in the chattinglist_info table and tracks one current
 * session for the chat screen. The shared instance from getInstance holds an open cursor over the
 * current session's rows. switchSession opens that cursor, and the update and delete methods
 * re-query it through reloadCursor and then announce the change through ChatListListener
 * callbacks. Each method that switches session or calls reloadCursor holds lock, so the cursor,
 * the session id and the cache lists change together. Status changes are mirrored per session to
 * MessageCenter, and deleteMessage rebuilds the session summary through updateSummary.
 */
package com.vellania.socket.chatmodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vellania.R;
import com.vellania.engine.MessageCenter;
import com.vellania.funchat.FunChatType;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.InfoStorage;
import com.vellania.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 *本地数据库消息存储功能
 */
public class ChatListStorage
{
	private static ChatListStorage instance = null;    
    private String logTag = "ChattingInfoStorage";
    /**
     * After this many milliseconds between messages, isTimerNeeded reports that a timestamp should
     * be shown.
     */
    private int timerIntervalMs = 300000; // 5 Minutes
    private int cacheSize = 10000;
    /**
     * The current session id. It stays 0 until switchSession sets it, and reloadCursor, getMessage
     * and deleteMessage all filter on it.
     */
    private long sessionId=0;
	InfoStorage storage = null;
	ArrayList listeners= new ArrayList();
	int cursorCount= 0;
	Object lock= new Object();
	
	/**
	 * removeFromCache treats messageIds and positions as parallel lists, where index i of one
	 * matches index i of the other, and cache maps the same ids to their MessageRecord.
	 */
	LinkedList positions= new LinkedList();
	LinkedList messageIds= new LinkedList();
	HashMap cache= new HashMap();
	
	/**
	 * Cursor over the current session ordered by _id. It is null until the first switchSession and
	 * is replaced with a new query on each reload.
	 */
	Cursor cursor= null;
	
	/**
	 * Lazily creates the shared instance. The method is synchronized so that two first calls
	 * cannot build two stores.
	 */
	public static synchronized ChatListStorage getInstance(Context context)
	{
		if(null == instance)
		{
			instance = new ChatListStorage(context);
		}
		
		return instance;
	}
	
	/**
	 * Wraps the InfoStorage instance and runs resetSendingStatus right away, so rows left in a
	 * read or sending state are rewritten before any caller reads them.
	 */
	public ChatListStorage(Context context)
	{
		storage= InfoStorage.getInstance(context);
		resetSendingStatus();
	}
	
	/**
	 * Finds every row still in STATE_READ or STATE_SENDING and collects their distinct session
	 * ids. Each of those sessions is marked failed in MessageCenter, and the rows are rewritten to
	 * STATE_RECEIVED. Example: rows in sessions 7, 7 and 9 give the list [7, 9], so MessageCenter
	 * gets two setStatus calls.
	 */
	private void resetSendingStatus()
	{
		ContentValues values  = null;
		String where = "status="+ChatConstants.STATE_READ+" or status="+ChatConstants.STATE_SENDING;
		Cursor cursor = storage.queryRecords("chattinglist_info", where,null,"_id asc");
		
		if(cursor.getCount()>0)
		{
			ArrayList<Long> sessionIds= new ArrayList<Long>();
			
			if(cursor.moveToFirst())
			{
				do
				{
					long sId= cursor.getLong(cursor.getColumnIndex("sessionId"));
					if(sessionIds.contains(sId)==false)
					{
						sessionIds.add(sId);
					}
				}while(cursor.moveToNext());
			}
			
			
			for(Long sessionId: sessionIds)
			{
				values  = new ContentValues();
				values.put("status", ChatConstants.STATE_RECEIVED);
    			
    			MessageCenter.getInstance(storage.getContext()).setStatus(String.valueOf(sessionId), FunChatType.STATUS_FAILED);
				storage.updateRecord("chattinglist_info",values,where,null);
			}
		}
		
		cursor.close();
	}
	
	/**
	 * Re-runs the current-session query only when a cursor already exists, so this does nothing
	 * before the first switchSession. cursorCount follows the new row count.
	 */
	private void reloadCursor()
	{
		if(cursor!=null)
		{
			cursor.close();
			String query= "sessionId="+sessionId;
			cursor = storage.queryRecords("chattinglist_info", query,null,"_id asc");
			cursorCount= cursor.getCount();
		}
	}
	
	/**
	 * Builds the session preview from its newest row (_id desc) and passes it to
	 * MessageCenter.updateAnotherTitle. With no rows the defaults go through: null content, read
	 * true and send time 0.
	 */
	private void updateSummary()
	{
		Cursor cursor= null;
		int type=0;
		String name=null;
		String userId=null;
		String content=null;
		String reserved="1";
		boolean isRead= true;
		long sendTime=0;
		
		cursor = storage.queryRecords("chattinglist_info", "sessionId="+sessionId,null,"_id desc");
		
		if(cursor.moveToFirst())
		{
			int userId_column = cursor.getColumnIndex("userId");
			int name_column = cursor.getColumnIndex("name");
			int sendtime_column = cursor.getColumnIndex("sendtime");
			int content_column= cursor.getColumnIndex("content");
			int type_column= cursor.getColumnIndex("type");
			int reserved_column= cursor.getColumnIndex("reserved");
			int status_column= cursor.getColumnIndex("status");
			
			type=(type_column != -1 && cursor.isNull(type_column)) ? 0: cursor.getInt( type_column );
			name=(cursor.isNull(name_column)) ? null : cursor.getString(name_column) ;
			userId=(cursor.isNull(userId_column)) ? null : cursor.getString(userId_column) ;
			content=(cursor.isNull(content_column)) ? null : cursor.getString(content_column) ;
			sendTime=(cursor.isNull(sendtime_column)) ? 0 : cursor.getLong(sendtime_column) ;
			reserved=(cursor.isNull(reserved_column)) ? "1" : cursor.getString(reserved_column) ;
			// A row counts as read only when its status equals 2; a null status counts as unread.
			isRead=(cursor.isNull(status_column)) ? false : cursor.getInt(status_column)==2 ;
			
			// Media rows show a fixed label instead of their content, which clearSession treats as
			// a file path. Voice rows append reserved and a closing quote, so reserved 12 gives
			// the voice label followed by 12".
			if(type== ChatConstants.TYPE_IMAGE || type== ChatConstants.MSG_SCROLL)
			{
				content= storage.getContext().getString(R.string.alert_chat_image);
			}
			else if(type== ChatConstants.TYPE_VIDEO || type== ChatConstants.MSG_RECORD)
			{
				content= storage.getContext().getString(R.string.alert_chat_voice)+reserved+"\"";
			}
			
			// Messages from anyone other than the logged-in account get the sender name as a
			// prefix, as name:content. Own messages and nameless ones stay bare.
			if(userId!=null && !userId.equals(AppConfig.account.fdid) && name!=null && name.length()>0)
			{
				content= name+":"+ content;
			}
		}
		
		cursor.close();
		
		MessageCenter.getInstance(storage.getContext()).updateAnotherTitle(String.valueOf(sessionId), content, isRead, sendTime);
	}
	
	
	
	/**
	 * Callbacks run synchronously in registration order on the calling thread, and every caller
	 * still holds lock.
	 */
	private void notifyListReloaded()
	{
		for(int i=0; i<listeners.size(); i++)
			((ChatListListener)listeners.get(i)).onListReloaded();
	}
	
	private void notifyStatusChanged()
	{
		for(int i=0; i<listeners.size(); i++)
			((ChatListListener)listeners.get(i)).onStatusChanged();
	}
	
	private void notifyMessageDeleted()
	{
		for(int i=0; i<listeners.size(); i++)
			((ChatListListener)listeners.get(i)).onMessageDeleted();
	}
	
	
	/**
	 * Drops one id from both parallel lists and from the cache, then closes the gap in positions:
	 * every position above the removed one moves down by one. Example: positions [2, 5, 7] with
	 * the entry at 5 removed become [2, 6]. Ids not in the cache are ignored.
	 */
	private void removeFromCache(long msgId)
	{
		if(cache.containsKey(msgId))
		{
			int index= messageIds.indexOf(msgId);
			messageIds.remove(index);
			
			int pos= ((Integer)positions.get(index)).intValue();
			positions.remove(index);
			
			for(int i=0; i<positions.size(); i++)
			{
				if(((Integer)positions.get(i)).intValue()> pos)
				{
					int newPos= ((Integer)positions.get(i)).intValue()-1;
					positions.set(i, newPos);
				}
			}
			
			cache.remove(msgId);
		}
	}
	
	/**
	 * A value of -1 for numbers or null for objects leaves that column out of the row. The avatar
	 * URL is stored in VellaniaUtils.encodeString form. Returns the id from insertRecord.
	 */
	public long insertMessage(long sid, String uid, int type, int status,
			int isShowTimer, long sendTime, String content,String reserved, 
			String orignalData, String mid, String name, String messageFrom, 
			String avtarUrl, String sourceInfo)
	{
		long _id=-1;
		
		synchronized (lock) 
		{
			ContentValues values = new ContentValues();
        	
        	if(uid!=null)
        		values.put("userId", uid);
        	
        	if(sid!=-1)
        		values.put("sessionId", sid);
        	
			if(type!=-1)
				values.put("type", type);

			if(status!=-1)
				values.put("status", status);
			
			if(isShowTimer!=-1)
				values.put("isShowTimer", isShowTimer);
			
			if(content!=null)
				values.put("content", content);
			
			if(reserved!=null)
				values.put("reserved", reserved);
			
			if(orignalData!=null)
				values.put("originaldata", orignalData);
			
			if(sendTime!=-1)
				values.put("sendtime", sendTime);
			
			if(mid!=null)
				values.put("mid", mid);
			
			if(name!=null)
				values.put("name", name);
			
			if(messageFrom!=null)
				values.put("messagefrom", messageFrom);
			
			if(sourceInfo!=null)
				values.put("sourceinfo", sourceInfo);
			
			String encodeStr=(avtarUrl!=null)? VellaniaUtils.encodeString(avtarUrl) : null;
			if(encodeStr!=null)
				values.put("avtarurl", encodeStr);
			
			_id= storage.insertRecord("chattinglist_info", null, values);
			
			// Only a new row in STATE_SENDING flags its session as sending in MessageCenter; other
			// states leave the session status as it was.
			if(status== ChatConstants.STATE_SENDING)
	        	MessageCenter.getInstance(storage.getContext()).setStatus(String.valueOf(sid), FunChatType.STATUS_SENDING);
		}

    	return _id;
	}
	
	/**
	 * Returns a new cursor for any session, independent of the current one and taken without lock.
	 * The caller holds it and must close it.
	 */
	public Cursor getSessionCursor(long sessionId)
	{
		String query= "sessionId="+sessionId;
		return storage.queryRecords("chattinglist_info", query,null,"_id asc");
	}
	
	public void refresh()
	{
		synchronized (lock) 
		{
			reloadCursor();
			
			if(listeners!=null)
				notifyListReloaded();
		}
	}
	
	/**
	 * Looks up the message's session first. An unknown msgId gives -1, which leaves the table,
	 * cache and listeners untouched. Otherwise it writes the state and the optional sendTime,
	 * drops the cached record so the next read reflects the row, reloads the cursor, notifies
	 * listeners and maps the state onto the session status.
	 */
	public void updateStatus(long msgId, int state, long sendTime)
	{
		synchronized (lock) 
		{
			long sessionId= findSessionId(msgId);
			
			if(sessionId!=-1)
			{
				ContentValues values = new ContentValues();
				values.put("status", state);
				
				if(sendTime!=-1)
					values.put("sendtime", sendTime);
				
				// The timer check runs before the update, against this row's stored sendtime.
				// isShowTimer is written only when the check is true, so an existing 1 is never
				// reset to 0 here.
				boolean isShowTimer= isTimerNeeded(sessionId, msgId, sendTime);
				if(isShowTimer)
					values.put("isShowTimer", isShowTimer ? 1 : 0);
				
				String where = "_id="+msgId;
				int colCount= storage.updateRecord("chattinglist_info",values, where, null);
				LogUtil.logVerbose(logTag, "保存消息状态:"+state+", MsgId:"+msgId+",更新数据列:"+colCount);
				
				removeFromCache(msgId);
				
				reloadCursor();
				
				if(listeners!=null)
					notifyStatusChanged();
				
				// STATE_SENDING maps to sending, STATE_RECEIVED maps to failed, and any other
				// state maps to sent.
				if(state== ChatConstants.STATE_SENDING)
		        	MessageCenter.getInstance(storage.getContext()).setStatus(String.valueOf(sessionId), FunChatType.STATUS_SENDING);
				else if(state== ChatConstants.STATE_RECEIVED)
		        	MessageCenter.getInstance(storage.getContext()).setStatus(String.valueOf(sessionId), FunChatType.STATUS_FAILED);
				else
					MessageCenter.getInstance(storage.getContext()).setStatus(String.valueOf(sessionId), FunChatType.STATUS_SENT);
			}
		}
	}
	
	/**
	 * Stores mid on a known row and reloads the cursor. Unlike updateStatus, it sends no listener
	 * callback.
	 */
	public void updateMid(long msgId, String mid)
	{
		synchronized (lock) 
		{
			long sessionId= findSessionId(msgId);
			
			if(sessionId!=-1)
			{
				ContentValues values = new ContentValues();
				values.put("mid", mid);
				
				String where = "_id="+msgId;
				storage.updateRecord("chattinglist_info",values, where, null);
				
				removeFromCache(msgId);
				
				reloadCursor();
			}
		}
	}
	
	/**
	 * 消息内容及状态更新到数据库
	 */
	public void updateContent(long msgId, String content, int state)
	{
		synchronized (lock) 
		{
			ContentValues values = new ContentValues();
			values.put("content", content);
			values.put("status", state);
			
			String where = "_id="+msgId;
			int colCount= storage.updateRecord("chattinglist_info",values, where, null);
			LogUtil.logVerbose(logTag, "保存消息状态:"+state+", MsgId:"+msgId+",更新数据列:"+colCount);
			
			// No session lookup happens here, so an unknown msgId still reloads the cursor and
			// notifies listeners.
			removeFromCache(msgId);
			
			reloadCursor();
			
			if(listeners!=null)
				notifyStatusChanged();
		}
	}
	
	/**
	 * Reads one row only if it belongs to the current session; otherwise it returns null. Null
	 * numeric columns become 0, null text stays null, and avatarUrl takes the stored avtarurl
	 * value unchanged.
	 */
	public MessageRecord getMessage(long msgId)
	{
		synchronized (lock) 
		{
			MessageRecord record=null;
			
			
			if(record==null)
			{
				Cursor cursor = storage.queryRecords("chattinglist_info", "sessionId="+sessionId+" and _id = "+msgId,null,null);
				
        		if(cursor.moveToFirst())
        		{
        			record= new MessageRecord();
        			
        			int id_column = cursor.getColumnIndex("_id");
        			int sessionid_column = cursor.getColumnIndex("sessionId");
        			int userId_column = cursor.getColumnIndex("userId");
        			int type_column= cursor.getColumnIndex("type");
        			int status_column= cursor.getColumnIndex("status");
        			int isShowTimer_column= cursor.getColumnIndex("isShowTimer");
        			int content_column= cursor.getColumnIndex("content");
        			int reserved_column= cursor.getColumnIndex("reserved");
        			int avtarurl_column= cursor.getColumnIndex("avtarurl");
        			
        			record.id= (cursor.isNull(id_column)) ? 0 : cursor.getLong(id_column);
        			record.userId= (cursor.isNull(userId_column)) ? null : cursor.getString(userId_column);
        			record.sessionId= (cursor.isNull(sessionid_column)) ? 0 : cursor.getInt(sessionid_column);
        			record.type= (cursor.isNull(type_column)) ? 0 : cursor.getInt(type_column);
        			
        			record.status= (cursor.isNull(status_column)) ? 0 : cursor.getInt(status_column);
        			
        			record.isShowTimer= (cursor.isNull(isShowTimer_column)) ? 0 : cursor.getInt(isShowTimer_column);
        			record.content= (cursor.isNull(content_column)) ? null : cursor.getString(content_column);
        			record.reserved= (cursor.isNull(reserved_column)) ? null : cursor.getString(reserved_column);
        			
        			String encodeStrAvtar= (cursor.isNull(avtarurl_column)) ? null : cursor.getString(avtarurl_column);
        			record.avatarUrl= (encodeStrAvtar!=null)? encodeStrAvtar : null;
        		}
        		
        		cursor.close();
			}
			
			return record;
		}
	}
	
	/**
	 * 通过消息Id查找到所属会话Id
	 */
	public long findSessionId(long msgId)
	{
		// Returns -1 when no row has this _id. The method takes no lock.
		long sessionId=-1;
		
		String where = "_id="+msgId;
		Cursor cursor = storage.queryRecords("chattinglist_info", where,null,null);
		
		if(cursor.moveToFirst())
			sessionId= cursor.getLong(cursor.getColumnIndex("sessionId"));
		
		cursor.close();
		
		return sessionId;
	}
	
	
	/**
	 * A listener already registered is not added again, so each one gets a single callback per
	 * event.
	 */
	public void addListener(ChatListListener listener)
	{
		if(!listeners.contains(listener))
			listeners.add(listener);
	}

	
	/**
	 * Renames every row from userId across all sessions. Single quotes are doubled so the id fits
	 * inside the SQL string literal, and a null userId becomes the text null inside the quotes. No
	 * cursor reload or callback follows.
	 */
	public void updateName(String userId, String usernick)
	{
		
		String where = "userId='"+(userId==null ? null : userId.replace("'", "''"))+"'";
		ContentValues values = new ContentValues();
		values.put("name", usernick);
		storage.updateRecord("chattinglist_info",values,where,null);
	}
	
	/**
	 * 判断与最近一条消息的发送时间间隔是否超过显示时间的阈值
	 */
	public boolean isTimerNeeded(long sessionId, long messageId, long timeNow)
	{
		// With messageId -1 the newest row of the session is compared; otherwise only that one row
		// is. No matching row means a timer is needed. Example: timeNow 1,000,000 and sendtime
		// 600,000 differ by 400,000 ms, which is above 300,000, so the result is true.
		boolean flag=true;
		
		String sjVariable= (messageId==-1) ? "" : " and  _id="+messageId;
		String where = "sessionId="+sessionId+sjVariable;
		Cursor cursor = storage.queryRecords("chattinglist_info", where,null,"sendtime desc");
		
		if(cursor.moveToFirst())
		{
			flag= (timeNow-cursor.getLong(cursor.getColumnIndex("sendtime"))> timerIntervalMs) ? true : false;
		}
		cursor.close();
		
		return flag;
	}
	
	/**
	 * Switch chat session. Clean up cache, and re-layout cursor
	 */
	public void switchSession(long sid)
	{
		synchronized (lock) 
		{
			sessionId= sid;
			messageIds.clear();
			positions.clear();
			cache.clear();
			
			if(cursor!=null && !cursor.isClosed())
				cursor.close();
			
			// This is the only place that opens the cursor from null, so reloadCursor and the
			// cursor-based reads depend on it having run once.
			String query= "sessionId="+sessionId;
			cursor = storage.queryRecords("chattinglist_info", query,null,"_id asc");
			cursorCount= cursor.getCount();
		}
	}
	
	public void removeListener(ChatListListener listener)
	{
		if(listeners.contains(listener))
			listeners.remove(listener);
	}
	
	/**
	 * Stores the result of ApiRequestBuilder.buildLargeAvatarUrl on every row from userId, with
	 * the same quote handling as updateName.
	 */
	public void updateAvatar(String userId, String avatarUrl)
	{
		avatarUrl= ApiRequestBuilder.buildLargeAvatarUrl(avatarUrl);
		
		String where = "userId='"+(userId==null ? null : userId.replace("'", "''"))+"'";
		ContentValues values = new ContentValues();
		values.put("avtarurl", avatarUrl);
		storage.updateRecord("chattinglist_info",values,where,null);
	}
	
	
	/**
	 * Always reloads the cursor but notifies listeners only when the id names the current session,
	 * so changes to another session don't redraw the open chat.
	 */
	public void refreshSession(long sessioId)
	{
		synchronized (lock) 
		{
			reloadCursor();
			
			if(listeners!=null && sessionId==sessioId)
				notifyListReloaded();
		}
	}
	
	/**
	 * 删除指定会话的所有所属数据
	 */
	public void clearSession(long sid)
	{
		synchronized (lock) 
		{
			// The cache lists are cleared only when the session being removed is the current one.
			if(sessionId==sid)
			{
				messageIds.clear();
				positions.clear();
				cache.clear();
			}
			
			// Selects the media rows, whose content holds a file path, so their files are deleted
			// before the rows.
			StringBuffer sb= new StringBuffer();
			sb.append("sessionId=").append(sid).append(" and  ");
			sb.append("(type=").append(ChatConstants.TYPE_IMAGE).append(" or  ");
			sb.append("type=").append(ChatConstants.TYPE_VIDEO).append(" or   ");
			sb.append("type=").append(ChatConstants.MSG_SCROLL).append(" or   ");
			sb.append("type=").append(ChatConstants.MSG_RECORD).append(")");
			
			Cursor cursor = storage.queryRecords("chattinglist_info", sb.toString(),null,null);
			String path=null;
			int type=0;
        	if(cursor.moveToFirst())
        	{
        		do 
        		{
        			path= cursor.getString(cursor.getColumnIndex("content"));
        			type= cursor.getInt(cursor.getColumnIndex("type"));
        			
        			if(path!=null && path.length()>0)
        			{
        				File file= VellaniaUtils.getFile(path);
    					
    					if(file.exists())
    					{
    						file.delete();
    						LogUtil.logVerbose(logTag, path+" is deleted.");
    					}
    					else
    					{
    						LogUtil.logVerbose(logTag, path+" is not exisit.");
    					}
    					
    					// 删除滚动码或图片时同步删除其对应的缩略图
    					if(type==ChatConstants.MSG_SCROLL || type==ChatConstants.TYPE_IMAGE)
    					{
    						file= VellaniaUtils.getFile(path+".thumb");
    						if(file.exists())
    						{
    							file.delete();
        						LogUtil.logVerbose(logTag, path+".thumb is deleted.");
    						}
    						else
    						{
    							LogUtil.logVerbose(logTag, path+".thumb is not exisit.");
    						}
    					}
        			}
        		}while(cursor.moveToNext());
        	}
        	cursor.close();
			
			
			
			// The rows are deleted after the file pass, because the paths are read from them.
			String where = "sessionId="+sid;
			storage.deleteRecord("chattinglist_info",where,(String[])null);
			
			reloadCursor();
			
			if(listeners!=null)
				notifyStatusChanged();
		}
	}
	
	/**
	 * Clears the lists and closes an open cursor when the object is collected.
	 */
	@Override
	protected void finalize()throws Throwable
	{
		super.finalize();
		
		if(cache!=null)
		{
			cache.clear();
			cache= null;
		}
		
		if(messageIds!=null)
		{
			messageIds.clear();
			messageIds= null;
		}
		
		if(positions!=null)
		{
			positions.clear();
			positions= null;
		}
		
		if(cursor!=null && !cursor.isClosed())
		{
			cursor.close();
			cursor= null;
		}
	}
	
    /**
     * Deletes one row of the current session. Before that, the next row by _id gets isShowTimer 1
     * if it had 0, so the message after the gap keeps a visible timestamp; its cached record is
     * patched too. The row is then deleted, its cache entry dropped and the cursor reloaded.
     * Listeners hear onMessageDeleted, and the summary is rebuilt from the new newest row.
     */
    public void deleteMessage(long _id) 
    {
    	synchronized (lock) 
		{
    		int nextMessageId = 0;
        	int isShowTimers = 0;
    		boolean isExist = false;
    		
    		String where = "sessionId="+sessionId+" and _id > "+_id; //获取删除记录的后一条数据。
    		Cursor cursor = storage.queryRecords("chattinglist_info", where,null,"_id asc");
    		if(cursor.moveToFirst())
    		{
    			isExist = true;
    			isShowTimers = cursor.getInt(cursor.getColumnIndex("isShowTimer"));
    			nextMessageId = cursor.getInt(cursor.getColumnIndex("_id"));
    		}
    		cursor.close();
    		
    		if(isExist)
    		{
    			if(isShowTimers == 0)
    			{
    				String where1 = "_id="+nextMessageId;
    				ContentValues values = new ContentValues();
    				values.put("isShowTimer", 1);
    				storage.updateRecord("chattinglist_info",values,where1,null);
    				
    				// cache is keyed by Long, so the int id is widened to long before it is boxed
    				// for the lookup.
    				MessageRecord rec= (MessageRecord)cache.get((long)nextMessageId);
    				if(rec!=null)
    				{
    					rec.isShowTimer= 1;
    					
    				}
    			}
    		}
    		
			storage.deleteRecord("chattinglist_info","_id="+_id,(String[])null);
			
			removeFromCache(_id);
			
			reloadCursor();
			
			if(listeners!=null)
				notifyMessageDeleted();
			
			updateSummary();
		}
    }
}
