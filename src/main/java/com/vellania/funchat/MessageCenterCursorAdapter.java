/*
 * Binds message-center rows from a database cursor. newView inflates an empty frienduser layout,
 * and bindView reads one row's columns by name and substitutes defaults for nulls. bindView then
 * fills the title, subtitle, source title, avatar, date, status icon, count badge and notify
 * marker. The mainlistid value selects special handling for the share and like entries and becomes
 * the view's tag.
 */
package com.vellania.funchat;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.util.EmojiTextView;

import org.json.JSONException;
import org.json.JSONObject;

final class MessageCenterCursorAdapter extends CursorAdapter {
	final VellaniaMessageCenter messageCenter;

	MessageCenterCursorAdapter(VellaniaMessageCenter messageCenter,
			Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
		this.messageCenter = messageCenter;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// 显示单个item的view
		int titlecol = cursor.getColumnIndex("title");
		// The cursor must supply all nine columns by these names, because getColumnIndex returns
		// -1 for a missing name and the reads below use the index directly.
		int mainlistidcol = cursor.getColumnIndex("mainlistid");
		int imageurlcol = cursor.getColumnIndex("imageurl");
		int anothertitlecol = cursor.getColumnIndex("anothertitle");
		int countcol = cursor.getColumnIndex("count");
		int timecol = cursor.getColumnIndex("time");
		int statuscol = cursor.getColumnIndex("status");
		int notificationcol = cursor.getColumnIndex("notification");
		int objectdatacol = cursor.getColumnIndex("objectdata");

		String mainlistid;
		// A null id or title becomes an empty string, so the equals checks below never see null.
		// The image URL, object data and subtitle stay null instead.
		if (cursor.isNull(mainlistidcol)) {
			mainlistid = "";
		} else {
			mainlistid = cursor.getString(mainlistidcol);
		}
		String title;
		if (cursor.isNull(titlecol)) {
			title = "";
		} else {
			title = cursor.getString(titlecol);
		}
		String imageurl = null;
		if (!cursor.isNull(imageurlcol)) {
			imageurl = cursor.getString(imageurlcol);
		}
		String objectdata = null;
		if (!cursor.isNull(objectdatacol)) {
			objectdata = cursor.getString(objectdatacol);
		}
		int count;
		// A null count means -1 on the share row but 0 elsewhere. This matters on the share row,
		// where -1 hides the badge and 0 shows a red exclamation mark.
		if (mainlistid.equals(FunChatType.SHARE_ID)) {
			if (cursor.isNull(countcol))
				count = -1;
			else
				count = cursor.getInt(countcol);
		} else {
			if (cursor.isNull(countcol))
				count = 0;
			else
				count = cursor.getInt(countcol);
		}
		String anothertitle = null;
		if (!cursor.isNull(anothertitlecol)) {
			anothertitle = cursor.getString(anothertitlecol);
		}
		long time = 0;
		if (!cursor.isNull(timecol)) {
			time = cursor.getLong(timecol);
		}
		// A null notification defaults to 1, which hides the notify view at the end of binding.
		int notification = 1;
		if (!cursor.isNull(notificationcol)) {
			notification = cursor.getInt(notificationcol);
		}
		int status = FunChatType.STATUS_DEFAULT;
		if (!cursor.isNull(statuscol)) {
			status = cursor.getInt(statuscol);
		}

		View friendimage = view.findViewById(R.id.friendimage);
		// Row views are reused, so every element whose state varies is either reset here or set in
		// every branch below; the source title starts hidden for this reason.
		friendimage.setVisibility(View.VISIBLE);
		EmojiTextView titleText = (EmojiTextView) view.findViewById(R.id.title);
		EmojiTextView anothertitleText = (EmojiTextView) view
				.findViewById(R.id.anothertitle);
		TextView tvSourceTitle = (TextView) view
				.findViewById(R.id.source_title);
		tvSourceTitle.setVisibility(View.GONE);

		// 是否有分享来源
		if (objectdata != null && objectdata.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(objectdata);
				String sourceTitle = CommonClass.getJsonString(jsonObject,
						"sourcetitle");
				if (sourceTitle != null && sourceTitle.length() > 0) {
					tvSourceTitle.setVisibility(View.VISIBLE);
					tvSourceTitle.setText(sourceTitle);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ImageView countImage = (ImageView) view.findViewById(R.id.countimage);
		ImageView image = (ImageView) view.findViewById(R.id.frienduserheader);
		TextView date = (TextView) view.findViewById(R.id.date);

		// The status picks the subtitle's left drawable: sending and failed show their icons. Sent
		// and any other value clear it, which also removes an icon left by a reused row.
		if (status == FunChatType.STATUS_SENDING) {
			anothertitleText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bg_status_sending_normal, 0, 0, 0);
		} else if (status == FunChatType.STATUS_FAILED) {
			anothertitleText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bg_status_sending_failed, 0, 0, 0);
		} else if (status == FunChatType.STATUS_SENT) {
			anothertitleText
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			anothertitleText
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// Only positive timestamps are formatted. A null time becomes 0 and hides the date.
		if (time > 0) {
			date.setVisibility(View.VISIBLE);
			date.setText(CommonClass.GetDayInfoForMessageCentre(context,
					time));
		} else {
			date.setVisibility(View.GONE);
		}
		if (mainlistid.equals(FunChatType.SHARE_ID)) {
			AsyncImageLoader.setAsynAvatarImages(
					image, "res://homepage_share_icon");
		} else if (mainlistid.equals(FunChatType.LIKE_ID)) {
			AsyncImageLoader.setAsynAvatarImages(image,
					"res://like");
		} else {
			AsyncImageLoader.setAsynAvatarImages(image, imageurl);
		}
		anothertitleText.setFormattedText(anothertitle);
		titleText.setFormattedText(title);
		if (mainlistid.equals(FunChatType.SHARE_ID)) {
			// On the share row, a count of 3 draws a count bitmap in style 1. A count of 0 shows
			// the red exclamation mark, and -1 from a null column hides the badge.
			if (count > 0) {
				countImage.setVisibility(View.VISIBLE);
				countImage
						.setImageResource(2130838432);
				countImage.setImageBitmap(CommonClass.getMsgCountBitmap(
						context, 1, count));
			} else {
				if (count == 0) {
					countImage.setVisibility(View.VISIBLE);
					countImage.setImageResource(R.drawable.exclamatory_red);
				} else {
					countImage.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// Other rows draw a style-0 count bitmap only when count is above zero. Otherwise the
			// badge is INVISIBLE, so it still keeps its layout space.
			if (count > 0) {
				countImage.setVisibility(View.VISIBLE);
				countImage.setImageBitmap(CommonClass.getMsgCountBitmap(context,
						0, count));
			} else {
				countImage.setVisibility(View.INVISIBLE);
			}
		}
		View notify = view.findViewById(R.id.notify);
		notify.setVisibility(notification == 1 ? View.GONE : View.VISIBLE);
		// The tag holds mainlistid, or the empty string when the column is null.
		view.setTag(mainlistid);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// 创建一新的空白的view
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with a null parent means the layout root's XML layout params are not applied;
		// bindView fills the content afterwards.
		return inflater.inflate(R.layout.frienduser, null);
	}
}
