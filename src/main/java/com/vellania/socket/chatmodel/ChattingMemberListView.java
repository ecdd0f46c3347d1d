/*
 * Lists a chat's members and lets the user open a profile, remove a member, or add friends.
 * onCreate reads the intent extras and fills the adapter from the "members" JSON. Without that
 * JSON it uses the cached profile for "fdid", and failing that it loads the profile from
 * FriendRepository. Adding opens the friend picker with requestCode 2. DoRequestCode then adds the
 * picked ids to a group dialog, or, for a one-to-one chat, fetches dialogs for the picked ids plus
 * the current friend. Each async call shows a loading dialog, and its callback object receives
 * this activity.
 */
package com.vellania.socket.chatmodel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.friendsmodel.VellaniaSelectFriendActivity;
import com.vellania.friendsmodel.FriendsConstants;
import com.vellania.profile.FriendProfileStore;
import com.vellania.profile.FriendRepository;
import com.vellania.profile.ProfileInfo;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;

/** 群聊成员列表 */
public class ChattingMemberListView extends VellaniaActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	String tag = "ChattingMemberListView";
	
	/** 参数，成员列表 */
	String membersJson;
	/** 参数，对话中的成员Id */
	private String friendId;
	/** 参数，对话的id */
	String dialogId;
	/** 参数，是否为群聊对话 */
	boolean multiSession;
	
	/** List列表 */
	ListView memberList = null;
	/** 适配器 */
	ChattingMemberAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBarTitle(R.string.tbtitle_chatmember);
		View mainview = LayoutInflater.from(this).inflate(R.layout.vellania_chatmember_list, null);
		this.SetMainView(mainview);
		
		Bundle bundle = this.getIntent().getExtras();
		// When there are no extras, every parameter falls back to null or false, which leads to
		// the profile lookup with a null friendId.
		membersJson = bundle != null ? bundle.getString("members") : null;
		friendId = bundle != null ? bundle.getString("fdid") : null;
		dialogId = bundle != null ? bundle.getString("dialogid") : null;
		multiSession = bundle != null ? bundle.getBoolean("multilsession") : false;
		
		if (membersJson != null && membersJson.length() > 0) {
			try {
				JSONArray members = new JSONArray(membersJson);
				adapter = new ChattingMemberAdapter(this, members);

				memberList = (ListView) this.findViewById(R.id.chattingmember_list);
				memberList.setOnItemClickListener(this);
				memberList.setOnItemLongClickListener(this);
				memberList.setAdapter(adapter);
			} catch (JSONException e) {
				this.HideLoadingDialog();
				this.ShowTips(VellaniaUtils.zero, R.string.tip_load_failure);
				this.Exit();
			}
		} else {
			ProfileInfo profile = FriendProfileStore.getInstance(this).getProfile(friendId); 
			if (profile != null) {
				adapter = new ChattingMemberAdapter(this, profile);
				memberList = (ListView) this.findViewById(R.id.chattingmember_list);
				memberList.setOnItemClickListener(this);
				memberList.setOnItemLongClickListener(this);
				memberList.setAdapter(adapter);
			} else {
				// With no cached profile, members come from the network and the list is set up
				// later through ChattingMemberLoadCallback.
				loadMembers(friendId);
			}
		}
		
		this.BindOptionsMenu(R.menu.vellania_dialog_action_more);
	}
	
	/** 加载群聊成员 */
	private void loadMembers(String memberId) {
		this.ShowLoadingDialog(R.string.dialog_loading, false);
		
		JSONArray fields = new JSONArray();
		// The single field "all" is the only field requested for the batch.
		fields.put("all");

		FriendRepository.getInstance().submitBatch(
						this, 
						memberId, 
						fields,
						new ChattingMemberLoadCallback(this));
	}
	
	/**
	 * Shows a blocking wait dialog, then asks DialogRepository to kick memberId from dialogId. The
	 * callback also gets memberId so it can act on that row.
	 */
	final void removeMember(String memberId) {
		this.ShowLoadingDialog(this.getString(R.string.pleasewait), false);
		
		DialogRepository.getInstance().kickMemberAsync(
				this, 
				dialogId, 
				memberId, 
				new ChattingMemberRemoveCallback(this, memberId));
	}
	
	/** 长按删除成员 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Removal is offered only when the list has more than one entry, so the last member cannot
		// be removed.
		if (parent.getCount() > 1) {
			// Depends on each row view carrying its member id as a String tag. The same cast is
			// used in onItemClick.
			String memberId = (String) view.getTag();
			this.showRemoveConfirm(memberId);
		}
		
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	
	private void showRemoveConfirm(String memberId) {
		ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		dialog.setContent(R.string.tip_remove_chat_member);
		dialog.setTitle(R.string.tbtitle_dialog);
		dialog.setActionListener(new ChattingMemberDialogCallback(this, memberId));
		dialog.show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String memberId = (String) view.getTag();
		VellaniaUtils.openUserHomepage(this, memberId, null);
	}
	
	@Override
	public void DestroyData() {
		super.DestroyData();
	}
	
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		
		this.Exit();
	}
	
	@Override
	public void DoRequestCode(int requestCode, int resultCode, Intent data) {
		super.DoRequestCode(requestCode, resultCode, data);
		
		// this.requestCode is the private field set to 2, the same code used when the picker is
		// started.
		if (requestCode == this.requestCode && data != null) {
			String newMembers = data.getStringExtra("newmembers");
			
			if (newMembers != null && newMembers.length() > 0) {
				// A group dialog gets the picked members added to it. A one-to-one chat instead
				// looks up a dialog for the picked friends plus the current partner.
				if (multiSession) {
					try {
						JSONArray members = new JSONArray(newMembers);
						LogUtil.logVerbose(tag, "new members:" + newMembers);
						
						this.ShowLoadingDialog(this.getString(R.string.pleasewait), false);
						
						DialogRepository.getInstance().addMembers(
								this,
								dialogId,
								members,
								new ChattingMemberUpdateCallback(this));
					} catch (JSONException e) {
						this.HideLoadingDialog();
						this.ShowTips(VellaniaUtils.zero, R.string.tip_chatsession_error);
						e.printStackTrace();
					}
				} else {
					try {
						this.ShowLoadingDialog(this.getString(R.string.waiting), false);
						JSONArray members = new JSONArray(newMembers);
						
						Bundle bundle = this.getIntent().getExtras();
						// Reads "fdid" again from the intent rather than using the friendId field.
						// Both come from the same extra.
						String friendId = bundle != null ? bundle.getString("fdid") : null;
						members.put(friendId);

						DialogRepository.getInstance().fetchDialogsByIds(
								this, 
								members, 
								new ChattingMemberSessionCallback(this));
					} catch (JSONException e) {
						this.HideLoadingDialog();
						this.ShowTips(VellaniaUtils.zero, R.string.tip_chatsession_error);
						e.printStackTrace();
					}
				}
			} else {
				// A missing or empty "newmembers" value only shows the error tip.
				this.HideLoadingDialog();
				this.ShowTips(VellaniaUtils.zero, R.string.tip_chatsession_error);
			}
		}
	}

	/** 选择临时群聊成员的RequestCode */
	private int requestCode = 2;
	/** 返回的数据Intent */
	Intent resultIntent = new Intent();
	
	@Override
	public void DoOptionsItemSelected(MenuItem item) {
		super.DoOptionsItemSelected(item);
		
		if (item.getItemId() == R.id.action_chat_add) {
			Intent intent = new Intent(this, VellaniaSelectFriendActivity.class);
			intent.putExtra("viewtype", FriendsConstants.MODE_SELECT);
			
			if (multiSession) {
				// For a group, the whole members JSON is passed so that existing members are
				// excluded in the picker. A one-to-one chat passes just the partner's id.
				intent.putExtra("undeselectmembers", membersJson);
			} else {
				intent.putExtra("undeselectmember", friendId);
			}
			
			this.startActivityForResult(intent, requestCode);
		}
	}
}
