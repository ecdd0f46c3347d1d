/*
 * Base chat-row view that keeps one MessageRecord per row, opens either the sender's profile or
 * the user's own profile, and sizes message bubbles from the screen width. Rows are built around
 * either a ChatMainView or a ChatMainFragment host. setData must run before getData,
 * openUserProfile or any subclass reads the record.
 */
package com.vellania.socket.chatmodel;

import com.vellania.R;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

public class ChattingItemBaseView extends LinearLayout {
	
	private String tag = "ChattingItemTo";
	// 当前条目的消息记录
	private MessageRecord itemData = null;
	
	public void handleClick()
	{
		LogUtil.logVerbose(tag, "OnClick");
	}
	
	public ChattingItemBaseView(ChatMainView context) {
		super(context);
		
		setupView(context);
	}
	
	public ChattingItemBaseView(ChatMainFragment context) {
		super(context.getActivity());
		
		setupViewFromBk(context);
	}
	
	private void setupView(ChatMainView context) {
		
	}
	
	private void setupViewFromBk( ChatMainFragment context) {
		
	}

	public void setData(long id, long session_id, String user_id, int type,
			int status, int is_show_time, long send_time, String content,
			String reserved, String avatar_url, String originalData, 
			String name, String message_from, String mid, String sourceInfo) {
		
		// The record is created once and then overwritten field by field, so anyone already
		// holding the object from getData sees the new values.
		if (itemData == null) {
			itemData = new MessageRecord();
		}
		itemData.id = id;
		itemData.sessionId = session_id;
		itemData.userId = user_id;
		itemData.type = type;
		itemData.status = status;
		itemData.isShowTimer = is_show_time;
		itemData.sendTime = send_time;
		itemData.content = content;
		itemData.reserved = reserved;
		itemData.avatarUrl = avatar_url;
		itemData.originalData = originalData;
		itemData.name = name;
		itemData.messageFrom = message_from;
		itemData.mid = mid;
		itemData.sourceInfo = sourceInfo;
	}
	
	protected void hideNameIcon(String name) {
		// The name argument is ignored and the icon is always hidden. The layout that holds the
		// icon must already be inflated.
		View icon = (ImageView) findViewById(R.id.chat_others_header_icon_img);
		icon.setVisibility(View.GONE);
	}
	
	/**
	 * 返回消息记录
	 */
	public MessageRecord getData() {
		return itemData;
	}
	
	// 打开用户Profile信息
	public void openUserProfile() {
		// Throws NullPointerException if setData has not run yet, because getData then returns
		// null.
		final String senderId = this.getData().userId;
		
		Intent intent = new Intent(getContext(), VellaniaUserMainInfo.class);
		intent.putExtra("myhomepage", false);
		intent.putExtra("fdid", senderId);
		if(null != this.getData().sourceInfo)
			intent.putExtra("sourceinfo", this.getData().sourceInfo);
		getContext().startActivity(intent);
	}

	// 如果是自己属性, 打开自己的主页
	public void openMyProfile() {
		// 打开Profile页面
		Intent intent = new Intent(getContext(), VellaniaUserMainInfo.class);
		intent.putExtra("myhomepage", true);
		// The own-profile screen receives the value from VellaniaUtils.getAppChannel as its fdid
		// extra.
		intent.putExtra("fdid", VellaniaUtils.getAppChannel(getContext()));
		getContext().startActivity(intent);
	}
	
	public void handleLongClick() {
		LogUtil.logVerbose(tag, "OnLongClick");
	}

	protected void inflateLayout(int layoutID) {
		inflate(getContext(), layoutID, this);
	}

	// calculate the realwidth according to the scale
	protected int calcBubbleWidth(int scale) {
		// A scale of zero is treated as 1, and negative scales pass through unchanged.
		if (scale == 0) {
			scale = 1;
		}
		final float base = VellaniaUtils.getScreenWidth() * 0.5f;
		// The result is a quarter of base plus 1/80 of base per scale step. At a 1080 px screen,
		// base is 540, and scale 10 gives 67.5 + 135 = 202.5, truncated to 202.
		final int realWidth = (int) (base / 80.0f * scale + base / 4.0f);
		
		return realWidth;
	}
}
