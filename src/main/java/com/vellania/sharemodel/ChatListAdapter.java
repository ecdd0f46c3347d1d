/*
 * List adapter that shows chat sessions read from ChattingSessionStorage, each with name, avatar
 * and last-visit time. The constructor calls loadItems, which copies each cursor row into a
 * ShareTaskHolder in items, may ask DialogRepository for dialogs, and then calls filter(null).
 * filter rebuilds filtered from the first count entries of items, and getCount and getView read
 * only from filtered. Each row view carries its session id as its tag, since getItem returns null
 * and getItemId returns 0.
 */
package com.vellania.sharemodel;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.engine.VellaniaConfigStore;
import com.vellania.socket.chatmodel.ChattingSessionStorage;
import com.vellania.socket.chatmodel.DialogRepository;
import com.vellania.socket.pushmodel.PacketCodec;
import com.vellania.util.EmojiTextView;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatListAdapter extends BaseAdapter {
	Context context = null;
	ChattingSessionStorage dataSource = null;
	LinkedList items = null;
	/**
	 * Row count of the last session query; filter walks items up to this bound, and clear resets
	 * it to zero.
	 */
	int count = 0;
	/**
	 * Entries of items that match the current keyword, in the same order; this is the list the
	 * adapter shows.
	 */
	LinkedList filtered = null;
	int avatarSize = 0;
	
	Handler handler = new ConversationLoadHandler(this);

	public ChatListAdapter(Context context) {
		this.context = context;

		dataSource = ChattingSessionStorage.getInstance(context);
		avatarSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_share);
		
		loadItems();
	}

	private void loadItems() {
		if (items == null) {
			items = new LinkedList();
		}
		items.clear();

		Cursor cursor = dataSource.queryAllSessions();
		count = cursor.getCount();

		if (cursor.moveToFirst()) {
			int indexID = cursor.getColumnIndex("_id");
			int indexName = cursor.getColumnIndex("name");
			int indexRemark = cursor.getColumnIndex("remarkname");
			int indexAvatar = cursor.getColumnIndex("logourl");
			int indexMembers = cursor.getColumnIndex("members");
			int indexLastVisitTime = cursor.getColumnIndex("lastvisittime");

			do {
				ShareTaskHolder item = new ShareTaskHolder(this);
				// A missing id becomes -1 and a missing last-visit time becomes 0, which getView
				// treats as no time.
				item.taskId = cursor.isNull(indexID) ? -1 : cursor.getLong(indexID);
				item.fileName = cursor.isNull(indexName) ? null : cursor.getString(indexName);
				// Name falls back to the remark name, then to a summary built from the members
				// JSON array; a malformed array leaves the name null.
				if (item.fileName == null || item.fileName.length() == 0) {
					item.fileName = cursor.isNull(indexRemark) ? null : cursor.getString(indexRemark);
				}

				String members = (cursor.isNull(indexMembers) ? null : cursor.getString(indexMembers));
				if ((item.fileName == null || item.fileName.length() == 0) && members != null) {
					try {
						item.fileName = PacketCodec.getNameSummary(new JSONArray(members));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				item.filePath = cursor.isNull(indexAvatar) ? null : cursor.getString(indexAvatar);

				item.lastTime = cursor.isNull(indexLastVisitTime) ? 0 : cursor.getLong(indexLastVisitTime);

				items.add(item);
			} while (cursor.moveToNext());
		}

		cursor.close();
		
		// Asks the server for dialogs when the config store reports the chat list as not yet
		// loaded, or when the local table gave no rows.
		if ((!VellaniaConfigStore.getInstance(context).isChattingListLoaded()) || count == 0) {
			requestChatList();
		}
		
		// A null keyword copies every item, so a fresh load shows all sessions.
		filter(null);
	}

	private void requestChatList() {
		// The result is handed to ShareChatListener together with this adapter.
		DialogRepository.getInstance().queryDialogs(context, 100, new ShareChatListener(this));
	}

	/**
	 * Empties both lists and zeroes count, so filter adds nothing until items are loaded again.
	 */
	public void clear() {
		if (filtered != null) {
			filtered.clear();
		}
		if (items != null) {
			items.clear();
		}
		count = 0;
		notifyDataSetChanged();
	}

	public void filter(String keyword) {
		if (filtered == null) {
			filtered = new LinkedList();
		}
		filtered.clear();

		// Matching is a case-sensitive substring test on the display name; e.g. keyword "an" keeps
		// "Jane" but not "ANNA". Items with a null name never match.
		if (keyword != null && keyword.length() > 0) {
			for (int i = 0; i < count; i++) {
				ShareTaskHolder item = (ShareTaskHolder) items.get(i);
				if (item.fileName != null && item.fileName.contains(keyword)) {
					filtered.add(item);
				}
			}
		} else {
			for (int i = 0; i < count; i++) {
				filtered.add((ShareTaskHolder) items.get(i));
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Count comes from filtered, not items, so a keyword narrows the rows shown.
		return filtered != null ? filtered.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View v = convertView;

		// Recycled row views are reused; only a null convertView inflates a new chat_entry layout.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.chat_entry, null);
		}

		ShareTaskHolder item = (ShareTaskHolder) filtered.get(position);

		ImageView myAvatar = (ImageView) v.findViewById(R.id.chat_icon);
		EmojiTextView nameView = (EmojiTextView) v.findViewById(R.id.chat_name);
		TextView msgTime = (TextView) v.findViewById(R.id.msg_time);

		// The avatar is loaded asynchronously, and only when a URL is present.
		if (item.filePath != null) {
			AsyncImageLoader.setAsynAvatarImages(myAvatar, item.filePath);
		}
		nameView.setFormattedText(item.fileName);
		// The tag holds the session id as a Long, the only per-row id this adapter exposes.
		v.setTag(Long.valueOf(item.taskId));
		
		// A last-visit time of 0 hides the time label; any other value is formatted as a
		// message-centre day string.
		if (item.lastTime != 0) {
			msgTime.setVisibility(View.VISIBLE);
			msgTime.setText(CommonClass.GetDayInfoForMessageCentre(context, item.lastTime));
		} else {
			msgTime.setVisibility(View.GONE);
		}
		
		return v;
	}
}
