/*
 * Background thread that posts the show-loading message, stores helper.loadContacts() into the
 * view's contacts field, then posts the loaded message.
 */
package com.vellania.friendsmodel;

class ContactLoaderThread extends Thread {
	final FriendsContactView contactView;

	ContactLoaderThread(FriendsContactView friendsContactView) {
		this.contactView = friendsContactView;
	}

	@Override
	public void run() {
		super.run();
		contactView.SendEmptyMessage(contactView.MSG_SHOW_LOADING);
		contactView.contacts = contactView.helper.loadContacts();
		contactView.SendEmptyMessage(contactView.MSG_LOADED);
	}
}
