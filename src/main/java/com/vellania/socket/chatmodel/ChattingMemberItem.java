/*
 * Plain holder for one member row's user id, display name and avatar URL, with a reference back to
 * its adapter.
 */
package com.vellania.socket.chatmodel;

class ChattingMemberItem {
	
	final ChattingMemberAdapter adapter;
	
	String userId;
	String displayName;
	String avatarUrl;

	ChattingMemberItem(ChattingMemberAdapter adapter) {
		super();
		this.adapter = adapter;
		this.userId = null;
		this.displayName = null;
		this.avatarUrl = null;
	}
}
