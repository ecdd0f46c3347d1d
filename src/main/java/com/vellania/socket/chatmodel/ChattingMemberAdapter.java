/*
 * Lists chat session members for a ListView, each one a ChattingMemberItem holding a user id,
 * display name and large avatar URL. Items come either from a single ProfileInfo or from a JSON
 * array of contacts, which the constructor and setItemsFromJson filter the same way.
 * removeItemById can drop one entry afterwards. getView shows the name and avatar and stores the
 * user id as the row tag, because getItem and getItemId return no data.
 */
package com.vellania.socket.chatmodel;

import com.vellania.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.profile.FriendProfileStore;
import com.vellania.profile.ProfileInfo;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChattingMemberAdapter extends BaseAdapter {
	Context context = null;
	ArrayList items = new ArrayList();
	
	public ChattingMemberAdapter(Context context,
			ProfileInfo profile) {
		this.context = context;
		ChattingMemberItem me = new ChattingMemberItem(this);
		// For a single profile, the user id is read from name, the display name from avatarUrl,
		// and the avatar URL is built from signature.
		me.userId = profile.name;
		me.displayName = profile.avatarUrl;
		me.avatarUrl = ApiRequestBuilder.buildLargeAvatarUrl(profile.signature);
		items.add(me);
	}

	public ChattingMemberAdapter(Context context,
			JSONArray contacts ) {
		this.context  = context;
		// 设置多个节点
		for (int i = 0; contacts != null && i < contacts.length(); ++i) {
			
			// Null entries are skipped. A JSONException on one entry is printed and the loop moves
			// on to the next.
			if ( contacts.isNull(i) ) continue;
			
			final JSONObject entry;
			try {
				
				entry = (JSONObject)contacts.getJSONObject(i);
				
				// 用户ID必须有效(非空)
				final String userId = CommonClass.getJsonString(entry, "fdid");
				
				// Entries without an fdid, and the signed-in account itself, are left out of the
				// list.
				if (userId != null && !userId.equals(AppConfig.account.fdid)) {
				
					// 获取成员用户名称与图像URL地址				
					String headPath = CommonClass.getJsonString(entry, "head");
					JSONObject nameObject = VellaniaUtils.getJsonObject(entry, "name");
					String remark = VellaniaUtils.getJsonString(nameObject, "remark");
					String name = VellaniaUtils.getJsonString(nameObject, "name");
					// The remark falls back to the plain name when it is missing or empty, so
					// {"remark":"","name":"Bob"} shows Bob.
					if ( remark == null || remark.length() <= 0 )
							remark = name;

					// 创建数据对象
					final ChattingMemberItem item = new ChattingMemberItem(this);
					item.userId = userId;
					ProfileInfo profile = FriendProfileStore.getInstance(context).getProfile(userId);
					// A profile cached in FriendProfileStore takes priority over the JSON and uses
					// the same field mapping as the single-profile constructor.
					if ( profile != null ) {
						item.displayName = profile.avatarUrl;
						item.avatarUrl = ApiRequestBuilder.buildLargeAvatarUrl(profile.signature);
					} else {
						item.displayName = remark;
						item.avatarUrl = ApiRequestBuilder.buildLargeAvatarUrl(headPath);
					}
					
					items.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void removeItemById(String userId)
	{
		// Only the first item with a matching userId is removed. If nothing matches, the list and
		// the view stay untouched.
		int index = -1;
		for ( int i = 0; i < items.size(); i++ )
		{
			ChattingMemberItem item = (ChattingMemberItem)items.get(i);
			if ( item.userId.equals(userId) )
			{
				index = i;
				break;
			}
		}
		
		if ( index != -1 )
		{
			items.remove(index);
			notifyDataSetChanged();
		}
	}
	
	// 通过刷新的联系人JSON数组信息
	public void setItemsFromJson( JSONArray contacts )
	{
		// Unlike the JSON constructor, this rebuild takes names and avatars only from the JSON,
		// never from FriendProfileStore, and notifies the list once at the end.
		this.items.clear();
		
		// 设置多个节点
		for (int i = 0; contacts != null && i < contacts.length(); ++i) {
			
			if ( contacts.isNull(i) ) continue;
			
			final JSONObject entry;
			try {
				
				entry = (JSONObject)contacts.getJSONObject(i);
				
				// 用户ID必须有效(非空)
				final String userId = CommonClass.getJsonString(entry, "fdid");
				
				if (userId != null && !userId.equals(AppConfig.account.fdid)) {
				
					// 获取成员用户名称与图像URL地址
					String headPath = CommonClass.getJsonString(entry, "head");
					JSONObject nameObject = VellaniaUtils.getJsonObject(entry, "name");
					String remark = VellaniaUtils.getJsonString(nameObject, "remark");
					String name = VellaniaUtils.getJsonString(nameObject, "name");
					if ( remark == null || remark.length() <= 0 )
							remark = name;

					// 创建数据对象
					final ChattingMemberItem item = new ChattingMemberItem(this);
					item.userId = userId;
					item.displayName = remark;
					item.avatarUrl = ApiRequestBuilder.buildLargeAvatarUrl(headPath);
					
					items.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (items!=null) ? items.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// 创建或调用现有视图
		if (convertView == null) {
			convertView = View.inflate(this.context, R.layout.chat_member_listitem, null);
		}
		
		CheckBox checkBox1 = (CheckBox)convertView.findViewById(R.id.chk_listitem);
		ImageView img = (ImageView)convertView.findViewById(R.id.btn_listitem);
		View sepearte = convertView.findViewById(R.id.seperate_line);

		// These controls are reset on every bind, including recycled rows, so they never show in
		// this list.
		img.setVisibility(View.GONE);
		checkBox1.setVisibility(View.GONE);
		sepearte.setVisibility(View.GONE);
		
		// 显示用户昵称
		EmojiTextView nameText = (EmojiTextView)convertView.findViewById(R.id.user_name);
		// 显示头像
		ImageView avatarImage = (ImageView)convertView.findViewById(R.id.avatar_icon);
		ChattingMemberItem item = (ChattingMemberItem)items.get(position);
		
		nameText.setFormattedText(item.displayName);
		AsyncImageLoader.setAsynAvatarImages(avatarImage, item.avatarUrl);
		convertView.setTag(item.userId);
		return convertView;
	}
}
