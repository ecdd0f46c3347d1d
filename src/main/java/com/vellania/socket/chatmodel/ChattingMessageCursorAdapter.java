/*
 * Feeds chat messages from a database cursor into a ListView of ChatItemView rows. The adapter
 * owns its cursor: changeCursor closes the old one, requeryCursor refreshes it, and getCount
 * reports zero while it is null or closed. getView reuses or creates a row for whichever host was
 * given and moves the cursor to the position. bindItem then copies each column into the row's
 * MessageRecord, and the row draws it with the current showTime and showFrom flags.
 */
package com.vellania.socket.chatmodel;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;

public class ChattingMessageCursorAdapter extends BaseAdapter {
	private ChatMainFragment bkOwner = null;
	private ChatMainView chatView = null;
	private  String  selfId = null;
	private boolean showTime = false;		// 是否显示消息的时间信息
	private boolean showFrom = false;
	private Cursor cursor = null;
	
	// 将游标当前行绑定到视图
	private void bindItem(View view, Cursor cursor) {
		// 将游标转赋值给数据对象
		int idIndex = cursor.getColumnIndex("_id");
		int sessionIdIndex = cursor.getColumnIndex("sessionId");
		int userIdIndex = cursor.getColumnIndex("userId");
		int typeIndex = cursor.getColumnIndex("type");
		int statuIndex = cursor.getColumnIndex("status");
		int isShowTimerIndex = cursor.getColumnIndex("isShowTimer");
		int contentIndex = cursor.getColumnIndex("content");
		int reservedIndex = cursor.getColumnIndex("reserved");
		int originaldataIndex = cursor.getColumnIndex("originaldata");
		int sendTimeIndex = cursor.getColumnIndex("sendtime");
		int fromIndex = cursor.getColumnIndex("messagefrom");
		int nameIndex = cursor.getColumnIndex("name");
		int avtarUrlIndex = cursor.getColumnIndex("avtarurl");
		int sourceInfoIndex = cursor.getColumnIndex("sourceinfo");
		long id = 0;
		String avtarUrl = null;
		String sourceInfo = null;
		String from = null;
		String name = null;
		String originaldata = null;
		long sendtime = 0;
		String reserved = null;
		String content = null;
		int is_show_timer = 0;
		int status = 0;
		int type = 0;
		long sessionId = 0;
		String userId = null;
		// The first eight columns, _id through reserved, may be missing (-1) or null and then keep
		// their defaults. The later columns are only null-checked, so the cursor must include
		// originaldata, sendtime, name, messagefrom, avtarurl, sourceinfo and mid.
		if (idIndex != -1  && cursor.isNull(idIndex) == false) {
			id = cursor.getLong(idIndex);
		}
		
		if (userIdIndex != -1  && cursor.isNull(userIdIndex) == false) {
			userId = cursor.getString(userIdIndex);
		}
		
		if (sessionIdIndex != -1  && cursor.isNull(sessionIdIndex) == false) {
			sessionId = cursor.getLong(sessionIdIndex);
		}
		if (typeIndex != -1  && cursor.isNull(typeIndex) == false) {
			type = cursor.getInt(typeIndex);
		}
		
		if (statuIndex != -1  && cursor.isNull(statuIndex) == false) {
			status = cursor.getInt(statuIndex);
		}
		
		if (isShowTimerIndex!=-1&& cursor.isNull(isShowTimerIndex)==false) {
			is_show_timer = cursor.getInt(isShowTimerIndex);
		}
		
		if (contentIndex!=-1&&cursor.isNull(contentIndex)==false) {
			content = cursor.getString(contentIndex);
		}
		
		if (reservedIndex!=-1&& cursor.isNull(reservedIndex)==false) {
			reserved = cursor.getString(reservedIndex);
		}
		
		if (cursor.isNull(originaldataIndex)==false) {
			originaldata = cursor.getString(originaldataIndex);
		}
		
		if (cursor.isNull(sendTimeIndex)==false) {
			sendtime = cursor.getLong(sendTimeIndex);
		}
		
		if (cursor.isNull(nameIndex) == false) {
			name = cursor.getString(nameIndex);
		}
			
		if (cursor.isNull(fromIndex) == false) {
			from = cursor.getString(fromIndex);
		}
		
		if (cursor.isNull(avtarUrlIndex) == false) {
			avtarUrl = cursor.getString(avtarUrlIndex);
		}
		
		if (cursor.isNull(sourceInfoIndex) == false) {
			sourceInfo = cursor.getString(sourceInfoIndex);
		}

		// 消息ID
		int midIndex = cursor.getColumnIndex("mid");
		String mid = null;
		if (cursor.isNull(midIndex) == false) {
			mid = cursor.getString(midIndex);
		}
		
		// 绑定会话消息
		ChatItemView item = (ChatItemView) view;
		// avatarUrl is passed as null here and set just below according to the message type.
		item.setData(id, sessionId, userId, type, status, is_show_timer,
			sendtime, content, reserved, null, originaldata, name, from, mid, sourceInfo);

		MessageRecord itemData = item.getData();
		// Text, image and video rows use the signed-in user's large avatar when selfId exists and
		// otherwise keep null. All other types use the avtarurl column.
		if (itemData.type == ChatConstants.TYPE_TEXT ||
			itemData.type == ChatConstants.TYPE_IMAGE||
			itemData.type == ChatConstants.TYPE_VIDEO) 
		{
			if (this.selfId != null)
				itemData.avatarUrl = selfId;
			
		} else {
			itemData.avatarUrl = avtarUrl;
		}

		// 显示消息
		item.bindMessage(itemData, this.showTime);
		
		// 是否显示接收信息
		if (from == null || from.length() <= 0 || this.showFrom == false) {
			// With showFrom off or no sender, hideNameIcon gets null; otherwise it gets the sender
			// string.
			item.hideNameIcon(null);
		} else {
			item.hideNameIcon(from);
		}
	}

	/**
	 * 刷新数据.
	 */
	public void requeryCursor() {
		// A null or closed cursor is left alone.
		if (null == this.cursor || this.cursor.isClosed()) {
			return;
		}
		this.cursor.requery();
	}

	/**
	 * 更换游标.
	 */
	public void changeCursor(Cursor newCursor) {
		// Passing null closes the current cursor and leaves none, without notifying the list, and
		// getCount then returns 0.
		if (null != this.cursor && false == this.cursor.isClosed()) {
			this.cursor.close();
			this.cursor = null;
		}
		if (newCursor != null) {
			this.cursor = newCursor;
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置显示的时间与来源.
	 */
	public void setDisplayFlags(boolean showTime, boolean showFrom) {
		this.showTime = showTime;
		this.showFrom = showFrom;
	}
	
	public ChattingMessageCursorAdapter(ChatMainView chatview, Cursor c ) {
		// 保存主界面信息
		this.cursor = c;
		this.chatView = chatview;
		// selfId is computed once per adapter, here, from the account's head field.
		this.selfId = ApiRequestBuilder.buildLargeAvatarUrl(AppConfig.account.head);
	}
	
	public ChattingMessageCursorAdapter(ChatMainFragment bk, Cursor c ) {
		// 保存主界面信息
		this.cursor = c;
		this.bkOwner = bk;
		this.selfId = ApiRequestBuilder.buildLargeAvatarUrl(AppConfig.account.head);
	}

	/**
	 * 列表元素数目.
	 */
	@Override
	public int getCount() {
		if (this.cursor != null && false == this.cursor.isClosed()) {
			return this.cursor.getCount();
		}
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 绑定数据列表.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		ChatItemView rowView = null;
		if (convertView == null) {
			// When bkOwner is set it is used; otherwise the row is built for chatView. Each
			// constructor sets only one of the two.
			if ( this.bkOwner != null)
				rowView = new ChatItemView(this.bkOwner);
			else
				rowView = new ChatItemView(this.chatView);
			
		} else {
			rowView = (ChatItemView) convertView;
		}
		rowView.setPosition(position);
		// getView relies on getCount returning 0 for a null cursor. If moveToPosition fails, a
		// recycled row keeps its previous content.
		if ( this.cursor.moveToPosition(position))
			bindItem(rowView, this.cursor);

		return rowView;
	}
}
