package com.vellania.friendsmodel;

import android.content.DialogInterface;
import android.content.Intent;

import com.vellania.profile.FriendRepository;
import com.vellania.util.VellaniaUtils;

/**
 * The long-press menu of one friend: 0 opens a chat with the friend, 1 edits the remark name and
 * 2 deletes the friend. The deletion removes the stored profile, which reloads the list.
 */
class SelectFriendItemClickListener implements DialogInterface.OnClickListener {
	final VellaniaSelectFriendActivity activity;
	private final String fdid;
	private final String name;

	SelectFriendItemClickListener(VellaniaSelectFriendActivity a, String fdid, String name) {
		activity = a;
		this.fdid = fdid;
		this.name = name;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			VellaniaUtils.openChat(activity, fdid, null, null);
		} else if (which == 1) {
			Intent intent = new Intent(activity, EditUserRemarkName.class);
			intent.putExtra("name", name);
			intent.putExtra("fdid", fdid);
			activity.startActivity(intent);
		} else if (which == 2) {
			FriendRepository.getInstance().fetchDiaries(activity, fdid, null);
		}
	}
}
