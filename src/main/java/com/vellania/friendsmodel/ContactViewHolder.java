/*
 * Holds one row's name and info text views and the adapter that owns the row.
 */
package com.vellania.friendsmodel;

import android.widget.TextView;

class ContactViewHolder {
	final ContactsAdapter owner;

	ContactViewHolder(ContactsAdapter adapter) {
		owner = adapter;
	}
	
	TextView nameView;
	TextView infoView;
}
