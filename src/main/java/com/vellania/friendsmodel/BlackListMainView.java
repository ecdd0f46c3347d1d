/*
 * Lists blocked users from the local profile store and lets the user unblock them. onCreate binds
 * an empty BlackListAdapter. loadBlackList asks FriendRepository to load friend groups only while
 * the config store says the blacklist was never loaded. HandleMessage swaps in a fresh blacklist
 * cursor on the reload and refresh codes, marks the list loaded on reload, and shows a network tip
 * on error. Tapping a row opens the user's homepage, and the adapter's user click starts the
 * unblock request.
 */
package com.vellania.friendsmodel;

import com.vellania.R;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellania.core.VellaniaActivity;
import com.vellania.engine.VellaniaConfigStore;
import com.vellania.profile.FriendProfileStore;
import com.vellania.profile.FriendRepository;
import com.vellania.util.VellaniaUtils;

public class BlackListMainView extends VellaniaActivity implements
		AdapterView.OnItemClickListener, OnUserClickListener {

	String TAG = "BlackListMainView";
	View loadingView = null;
	BlackListAdapter adapter = null;
	/**
	 * Message codes for HandleMessage: reload also marks the blacklist loaded, refresh also hides
	 * the loading dialog, and error hides it and shows a tip.
	 */
	int reloadWhat = 1;
	int refreshWhat = 2;
	int errorWhat = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActionBarTitle(R.string.blacklist);

		this.adapter = new BlackListAdapter(this, null);
		this.loadingView = LayoutInflater.from(this).inflate(
				R.layout.friends_contact_main, null);

		View empty = loadingView
				.findViewById(R.id.friends_contact_main_list_empty_text);

		ListView lv = (ListView) this.loadingView
				.findViewById(R.id.friends_contact_main_list);

		this.SetMainView(this.loadingView);
		lv.setDividerHeight(0);
		lv.setFastScrollEnabled(true);
		lv.setAdapter(this.adapter);
		lv.setOnItemClickListener(this);
		this.adapter.setOnItemClickListener(this);

		this.loadBlackList();

		lv.setEmptyView(empty);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each return to the screen reads the blacklist from the local store again, so changes
		// made elsewhere show up.
		this.SendEmptyMessage(this.refreshWhat);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (this.adapter != null) {
			// Detaches the adapter's cursor when the screen is destroyed.
			this.adapter.changeCursor(null);
			this.adapter = null;
		}
	}

	private void loadBlackList() {
		boolean bLoaded = VellaniaConfigStore.getInstance(this)
				.isBlacklistLoaded();

		// Once the config flag is set, the network load is skipped; the local list is still shown
		// through the refresh sent from onResume.
		if (!bLoaded) {
			FriendRepository.getInstance().loadFriendGroups(this,
					new BlackListMainViewCallback(this));
		}
	}

	@Override
	public void HandleMessage(Message msg) {
		super.HandleMessage(msg);

		if (msg.what == this.reloadWhat) {
			Cursor cursor = FriendProfileStore.getInstance(this)
					.getBlacklist();

			this.adapter.changeCursor(cursor);
			this.adapter.notifyDataSetChanged();

			// Set only after a reload, so later visits to the screen skip the network load.
			VellaniaConfigStore.getInstance(this).markBlacklistLoaded();
		} else if (msg.what == this.refreshWhat) {
			this.HideLoadingDialog();

			Cursor cursor = FriendProfileStore.getInstance(this)
					.getBlacklist();

			this.adapter.changeCursor(cursor);
			this.adapter.notifyDataSetChanged();
		} else if (msg.what == this.errorWhat) {
			this.HideLoadingDialog();
			this.ShowTips(-1, R.string.netessionerror);
		}
	}

	private void removeFromBlackList(String fdid) {
		this.ShowLoadingDialog(getString(R.string.pulling), true);
		// The removal request goes through fetchAlbumCover with the fdid, and
		// RemoveFromBlackListCallback is given the same fdid for the reply.
		FriendRepository.getInstance().fetchAlbumCover(this, fdid,
				new RemoveFromBlackListCallback(this, fdid));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Relies on the adapter tagging each row view with its fdid string.
		String fdid = (String) view.getTag();
		VellaniaUtils.openUserHomepage(this, fdid, null);
	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		this.Exit();
	}

	@Override
	public void onUserClick(String fdid) {
		// Called by the adapter when the user control in a row is clicked.
		removeFromBlackList(fdid);
	}
}
