package com.vellania.friendsmodel;

/**
 * One picked row of VellaniaSelectFriendActivity. displayName holds the row's fdid, phone its
 * shown name and avatar its avatar URL, as taken from the row tag.
 */
class SelectFriendData {
	final VellaniaSelectFriendActivity activity;
	String displayName = null;
	String phone = null;
	String email = null;
	String remark = null;
	String avatar = null;

	SelectFriendData(VellaniaSelectFriendActivity a) {
		activity = a;
	}
}
