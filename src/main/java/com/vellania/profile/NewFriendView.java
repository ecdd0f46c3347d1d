/*
 * Activity that lists the profiles returned by FriendProfileStore.getSpecialProfiles. refreshList
 * refills the friends list that was handed to FriendListAdapter and calls notifyDataSetChanged; it
 * runs from onCreate and again on every onResume. Row actions 7 and 8 start FriendRepository
 * requests behind a loading dialog. A long press opens a delete confirmation, and a tap opens
 * VellaniaUserMainInfo. The NotifyListener added in onCreate is removed in DestroyData, which also
 * calls clearMsgCount(4) on the store.
 */
package com.vellania.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellania.core.VellaniaActivity;
import com.vellania.event.NotifyListener;
import com.vellania.event.NotifyManager;
import com.vellania.funchat.FunchatSdk;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.VellaniaUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendView extends VellaniaActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FriendActionListener {
	
	View headerView = null;
	ListView listView = null;
	FriendListAdapter friendAdapter = null;
	View emptyView = null;
	
	/**
	 * This same object goes to FriendListAdapter at creation. refreshList and removeFriend change
	 * it in place rather than replacing it.
	 */
	ArrayList friends = new ArrayList();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotifyManager.getInstance().addListener(friendListener);
		setActionBarTitle(2131493159);
		headerView = LayoutInflater.from(this).inflate(2130903203, null);
		SetMainView(headerView);
		emptyView = findViewById(2131165999);
		emptyView.setVisibility(View.GONE);
		listView = (ListView)findViewById(2131165998);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		friendAdapter = new FriendListAdapter(friends);
		listView.setAdapter(friendAdapter);
		friendAdapter.setActionListener(this);
		listView.setOnItemClickListener(this);
		refreshList();
	}
	
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		Exit();
	}
	
	@Override
	public void DestroyData() {
		FriendProfileStore.getInstance(NewFriendView.this).clearMsgCount(4);
		NotifyManager.getInstance().removeListener(friendListener);
		HideLoadingDialog();
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
	}
	
	@Override
	public void HandleMessage(Message msg) {
		super.HandleMessage(msg);
	}
	
	final void refreshList() {
		ProfileInfo[] items = FriendProfileStore.getInstance(this).getSpecialProfiles();
		// A null or empty result attaches the empty view and clears the list, so rows from an
		// earlier refresh do not stay on screen.
		if (items == null || items.length <= 0) {
			listView.setEmptyView(emptyView);
			friends.clear();
			friendAdapter.notifyDataSetChanged();
			return;
		}
		friends.clear();
		for (int i = 0; i < items.length; i++) {
			friends.add(items[i]);
		}
		friendAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onFriendAction(String name, String friendid, int actionCode,
	        ProfileInfo detail) {
		// Action 8 accepts the request (fetchAlbumPhotos) and action 7 sends one (fetchShareDetail);
		// every other code is ignored. Action 7 reads detail.hometown and detail.hobby, so detail
		// must be non-null.
		if (actionCode == 8) {
			ShowLoadingDialog(2131493345, false);
			FriendRepository.getInstance().fetchAlbumPhotos(NewFriendView.this,
					friendid, new NewFriendAcceptCallback(NewFriendView.this, friendid));
		} else if (actionCode == 7) {
			ShowLoadingDialog(2131493345, false);
			FriendRepository.getInstance().fetchShareDetail(NewFriendView.this,
					friendid, name, "", FunchatSdk.appKey, detail.hometown,
					detail.hobby, new NewFriendActionCallback(NewFriendView.this,
							friendid, name));
		}
	}
	
	private void confirmDelete(String friendid) {
		ThreeButtonDialog dialog = new ThreeButtonDialog(NewFriendView.this);
		dialog.setContent(2131493186);
		dialog.setTitle(2131493359);
		dialog.setActionListener(new DeleteFriendDialogListener2(NewFriendView.this,
				friendid));
		dialog.show();
	}
	
	final void removeFriend(String friendid) {
		int removePos = -1;
		if (friends != null) {
			for (int i = 0; i < friends.size(); i++) {
				// Entries with a null name are skipped, and only the first entry whose name equals
				// friendid is removed. This only changes the list; no redraw is requested here.
				if (((ProfileInfo)friends.get(i)).name == null) {
				} else if (((ProfileInfo)friends.get(i)).name.equals(friendid)) {
					removePos = i;
					break;
				}
			}
		}
		if (removePos != -1) {
			friends.remove(removePos);
		}
	}
	
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		// The row's tag is cast to ProfileInfo, so each row view must carry its profile as its
		// tag.
		ProfileInfo friend = (ProfileInfo)arg1.getTag();
		String content = null;
		// When job is present it is parsed as JSON and its content field is forwarded. A parse
		// failure is logged, and null is then passed to getJsonString.
		if (friend.job != null) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(friend.job);
			} catch (JSONException e) {
				e.printStackTrace();
				jsonObj = null;
			}
			content = VellaniaUtils.getJsonString(jsonObj, "content");
		}
		Intent intent = new Intent(NewFriendView.this, VellaniaUserMainInfo.class);
		intent.putExtra("fdid", friend.name);
		// sourceinfo packs hobby as sourcetitle and hometown as sourcecontent, the same two fields
		// that action 7 sends.
		JSONObject sourceInfo = new JSONObject();
		try {
			sourceInfo.put("sourceid", "");
			sourceInfo.put("sourcetitle", friend.hobby);
			sourceInfo.put("sourcecontent", friend.hometown);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		intent.putExtra("sourceinfo", sourceInfo.toString());
		// The content extra is added only when non-empty, so an empty content field produces no
		// extra at all.
		if (content != null && content.length() > 0) {
			intent.putExtra("content", content);
		}
		startActivity(intent);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		ProfileInfo info = (ProfileInfo)arg1.getTag();
		confirmDelete(info.name);
		// Returns true, so the long press is consumed and no item click follows.
		return true;
	}
	
	NotifyListener friendListener = new NewFriendAdapterListener(this);
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
	}
}
