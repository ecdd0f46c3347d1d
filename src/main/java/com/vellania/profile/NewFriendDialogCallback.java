/*
 * Callback that NewFriendActionCallback gives to the FeedbackDialog. When it fires, the first row
 * in the parent's view whose name equals the stored ID gets level 5, the same type goes into
 * FriendProfileStore, and the list adapter refreshes.
 */
package com.vellania.profile;

import com.vellania.friendsmodel.SimpleCallback;

class NewFriendDialogCallback implements SimpleCallback {
	final NewFriendActionCallback parent;
	private final String userId;

	NewFriendDialogCallback(
			NewFriendActionCallback Callback, String id) {
		parent = Callback;
		userId = id;
	}

	@Override
	public void a() {
		for (int i = 0; parent.view.friends != null
				&& i < parent.view.friends.size(); i++) {
			if (((ProfileInfo) parent.view.friends.get(i)).name
					.equals(userId)) {
				// 已处理
				((ProfileInfo) parent.view.friends.get(i)).level = 5;
				FriendProfileStore.getInstance(
						parent.view).setProfileType(userId,
						5);
				parent.view.friendAdapter
						.notifyDataSetChanged();
				break;
			}
		}
	}
}
