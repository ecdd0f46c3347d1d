/*
 * Opens a user's homepage when a friend row's avatar is tapped. The friend id comes from the
 * String tag on the avatar ImageView, and while that tag is null the tap does nothing.
 */
package com.vellania.friendsmodel;

import android.view.View;
import android.widget.ImageView;

import com.vellania.util.VellaniaUtils;

class AvatarClickListener implements View.OnClickListener {
	
	private final ImageView avatarView;
	final FriendsCursorAdapter adapter;

	AvatarClickListener(FriendsCursorAdapter a, ImageView v) {
		adapter = a;
		avatarView = v;
	}

	@Override
	public void onClick(View v) {

		String fdid = (String) avatarView.getTag();
		if (fdid != null) {
			VellaniaUtils.openUserHomepage(v.getContext(), fdid, null);
		}
	}
}
