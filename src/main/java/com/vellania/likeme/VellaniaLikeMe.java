/*
 * Lists saved profiles from a local-store cursor. A tap opens the profile, and a long press offers
 * deletion. reloadCursor swaps in a fresh cursor from getProfilesOfTypes10And11, and DestroyData
 * detaches it and drops the adapter. The menu shows the unread count from settings as a badge, or
 * a plain icon when the count is zero or less.
 */
package com.vellania.likeme;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.profile.FriendProfileStore;
import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.setting.AppSettingStore;
import com.vellania.ui.ThreeButtonDialog;

public class VellaniaLikeMe extends VellaniaActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	LikeCursorAdapter likeAdapter;

	/**
	 * The dialog listener receives the fdid so it can act on that entry. Only the title and the
	 * last button's text are set here.
	 */
	private void showDeleteDialog(String fdid) {
		ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		dialog.setTitleText(R.string.likeme_select_delete_title);
		dialog.setLastButtonText(R.string.Cancel);
		dialog.setActionListener(new LikeDialogListener(this, fdid));
		dialog.show();
	}

	@Override
	public void DestroyData() {
		super.DestroyData();
		if (likeAdapter != null) {
			// Passing null detaches the current cursor. The adapter field is then nulled, so
			// reloadCursor must not run afterwards.
			likeAdapter.changeCursor(null);
			likeAdapter = null;
		}
	}

	public void reloadCursor() {
		Cursor lc = FriendProfileStore.getInstance(this)
				.getProfilesOfTypes10And11();
		likeAdapter.changeCursor(lc);
	}

	@Override
	public void initMenuFinish() {
		super.initMenuFinish();
		MenuItem item = getMenu().findItem(R.id.menuLikeMe_UnreadCount);
		int unreadCount = AppSettingStore.getInstance(this).getLikeMeCount();
		// A count of zero or less gets the plain icon. Any positive count replaces the item's view
		// with a badge showing the number.
		if (unreadCount <= 0) {
			item.setIcon(R.drawable.title_likeme);
		} else {
			View tagView = View.inflate(this, R.layout.layout_unread_tag, null);
			TextView countView = (TextView) tagView
					.findViewById(R.id.textViewUnreadTag_number);
			countView.setText(String.valueOf(unreadCount));
			MenuItemCompat.setActionView(item, tagView);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		SetMainView(R.layout.activity_likeme);
		setActionBarTitle(getString(R.string.likeme_title_text));
		TextView textView = (TextView) findViewById(R.id.vellaniaLikeMe_hintLike);

		// The adapter is created without a cursor; reloadCursor supplies one once the list is
		// wired up. The hint text shows while the list is empty.
		likeAdapter = new LikeCursorAdapter(this, null, 0);
		ListView listView = (ListView) findViewById(R.id.vellaniaLMe_likeList);
		listView.setAdapter(likeAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setEmptyView(textView);

		reloadCursor();
		BindOptionsMenu(R.menu.feedback_menu);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The row view's tag is read as the fdid string passed to the profile screen.
		String fdid = (String) view.getTag();
		Intent intent = new Intent(this, VellaniaUserMainInfo.class);
		intent.putExtra("fdid", fdid);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		showDeleteDialog((String) view.getTag());
		// Returning true consumes the long press.
		return true;
	}

	@Override
	public void onKeyBack() {
		// Runs the base back handling before Exit.
		super.onKeyBack();
		Exit();
	}
}
