/*
 * Binds message-center rows from a Cursor into MessageCenterFragment list items. bindView reads
 * nine columns, replaces NULLs with defaults, then sets title and subtitle text, a send-status
 * icon, an optional source label parsed from JSON object data, the time, the avatar, an unread
 * badge and a notification indicator, and tags the row with its list id. The share and like
 * entries get fixed icons, and the share entry has its own badge rules.
 */
package com.vellania.funchat;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.core.CommonClass;
import com.vellania.util.EmojiTextView;

import org.json.JSONException;
import org.json.JSONObject;

class MessageCenterAdapter extends CursorAdapter {
	final MessageCenterFragment fragment;
	
	MessageCenterAdapter(MessageCenterFragment messagecenterfragment, Context context, Cursor cursor, boolean autoRequery)
	{
		super(context, cursor, autoRequery);
		fragment = messagecenterfragment;
	}

	public void bindView(View view, Context context, Cursor cursor)
	{
		String listId;
		String title;
		String imageUrl;
		String objectData;
		int count;
		String anotherTitle;
		long time;
		int notification;
		int status;
		// Indexes are used unchecked, so the cursor must hold every one of these columns;
		// getColumnIndex gives -1 for a missing one.
		int titleIndex = cursor.getColumnIndex("title");
		int listIdIndex = cursor.getColumnIndex("mainlistid");
		int imageUrlIndex = cursor.getColumnIndex("imageurl");
		int anotherTitleIndex = cursor.getColumnIndex("anothertitle");
		int countIndex = cursor.getColumnIndex("count");
		int timeIndex = cursor.getColumnIndex("time");
		int statusIndex = cursor.getColumnIndex("status");
		int notificationIndex = cursor.getColumnIndex("notification");
		int objectDataIndex = cursor.getColumnIndex("objectdata");
		if(cursor.isNull(listIdIndex))
			listId = "";
		else
			listId = cursor.getString(listIdIndex);
		if(!cursor.isNull(titleIndex))
			title = cursor.getString(titleIndex);
		else
			title = "";
		if(!cursor.isNull(imageUrlIndex))
			imageUrl = cursor.getString(imageUrlIndex);
		else
			imageUrl = null;
		if(!cursor.isNull(objectDataIndex))
			objectData = cursor.getString(objectDataIndex);
		else
			objectData = null;
		// the share entry uses -1 as "no count"
		if(listId.equals(FunChatType.SHARE_ID))
		{
			if(!cursor.isNull(countIndex))
				count = cursor.getInt(countIndex);
			else
				count = -1;
		} else
		if(!cursor.isNull(countIndex))
			count = cursor.getInt(countIndex);
		else
			count = 0;
		if(cursor.isNull(anotherTitleIndex))
			anotherTitle = null;
		else
			anotherTitle = cursor.getString(anotherTitleIndex);
		if(cursor.isNull(timeIndex))
			time = 0L;
		else
			time = cursor.getLong(timeIndex);
		// A NULL notification reads as 1, which hides the indicator set near the end.
		if(!cursor.isNull(notificationIndex))
			notification = cursor.getInt(notificationIndex);
		else
			notification = 1;
		if(cursor.isNull(statusIndex))
			status = FunChatType.STATUS_DEFAULT;
		else
			status = cursor.getInt(statusIndex);
		view.findViewById(0x7f070193).setVisibility(0);
		EmojiTextView emojitextview = (EmojiTextView)view.findViewById(0x7f070194);
		EmojiTextView emojitextview1 = (EmojiTextView)view.findViewById(0x7f070195);
		TextView textview = (TextView)view.findViewById(0x7f070196);
		textview.setVisibility(8);
		// Invalid JSON only prints the stack trace; the source label then stays GONE, as it does
		// when sourcetitle is missing or empty.
		if(objectData != null && objectData.length() > 0)
		{
			JSONObject rjsonobject = null;
			try
			{
				JSONObject jsonobject = new JSONObject(objectData);		
				rjsonobject = jsonobject;
			} 
			catch (JSONException jexception)
			{
				jexception.printStackTrace();
				rjsonobject = null;
			}
			if(rjsonobject != null)
			{
				String sourceTitle = CommonClass.getJsonString(rjsonobject, "sourcetitle");
				if(sourceTitle != null && sourceTitle.length() > 0)
				{
					textview.setVisibility(0);
					textview.setText(sourceTitle);
				}
			}
		}
		ImageView imageview = (ImageView)view.findViewById(0x7f070192);
		ImageView iconView = (ImageView)view.findViewById(0x7f070191);
		TextView textview1 = (TextView)view.findViewById(0x7f070198);
		// Only sending and failed get a left drawable on the subtitle; any other status clears it.
		if(status == FunChatType.STATUS_SENDING)
			emojitextview1.setCompoundDrawablesWithIntrinsicBounds(0x7f020420, 0, 0, 0);
		else
		if(status == FunChatType.STATUS_FAILED)
			emojitextview1.setCompoundDrawablesWithIntrinsicBounds(0x7f02041f, 0, 0, 0);
		else
		if(status == FunChatType.STATUS_SENT)
			emojitextview1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		else
			emojitextview1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// The time shows only with a subtitle and a positive timestamp; a NULL time reads as 0 and
		// hides it.
		if(anotherTitle != null)
		{
			if(time > 0L)
			{
				textview1.setVisibility(0);
				textview1.setText(CommonClass.GetDayInfoForMessageCentre(fragment.context, time));
			} else
			{
				textview1.setVisibility(8);
			}
		} else
		{
			textview1.setVisibility(8);
		}
		if(listId.equals(FunChatType.SHARE_ID))
			fragment.setAvatarImage(iconView, "res://homepage_share_icon");
		else
		if(listId.equals(FunChatType.LIKE_ID))
			fragment.setAvatarImage(iconView, "res://like");
		else
			fragment.setAvatarImage(iconView, imageUrl);
		emojitextview1.setFormattedText(anotherTitle);
		emojitextview.setFormattedText(title);
		// Share row: count above 0 shows a type 1 count bitmap that replaces the resource set just
		// before it, 0 shows a fixed image, and -1 from a NULL column makes it INVISIBLE. Other
		// rows show a type 0 bitmap only above 0, so their NULL count (read as 0) hides it. For
		// example a share row with 3 shows the type 1 bitmap for 3, while a normal row with 0
		// shows nothing.
		if(listId.equals(FunChatType.SHARE_ID))
		{
			if(count > 0)
			{
				imageview.setVisibility(0);
				imageview.setImageResource(0x7f0203a0);
				imageview.setImageBitmap(CommonClass.getMsgCountBitmap(fragment.context, 1, count));
			} else
			if(count == 0)
			{
				imageview.setVisibility(0);
				imageview.setImageResource(0x7f02041e);
			} else
			{
				imageview.setVisibility(4);
			}
		} else
		if(count > 0)
		{
			imageview.setVisibility(0);
			imageview.setImageBitmap(CommonClass.getMsgCountBitmap(fragment.context, 0, count));
		} else
		{
			imageview.setVisibility(4);
		}
		// VISIBLE for every notification value except 1.
		view.findViewById(0x7f070197).setVisibility(notification != 1 ? 0 : 8);
		// The tag is "" when mainlistid is NULL.
		view.setTag(listId);
		return;
	}

	public View newView(Context context, Cursor cursor, ViewGroup viewgroup)
	{
		// Inflated with a null parent, so the XML root's layout parameters are not resolved
		// against the list.
		return fragment.inflater.inflate(0x7f030048, null);
	}
}
