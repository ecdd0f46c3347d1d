package com.vellania.friendsmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the address book entries whose hidden flag is false, with the name over the number.
 */
public class ContactsAdapter extends BaseAdapter {
	final Context context;
	private ArrayList contacts = null;
	private ArrayList shown = new ArrayList();

	public ContactsAdapter(Context context) {
		this.context = context;
	}

	public void setContacts(ArrayList entries) {
		contacts = entries;
		refreshShown();
	}

	/**
	 * Hides every entry whose name and number both lack the keyword. An empty keyword shows all.
	 */
	public void filter(String keyword) {
		for (int i = 0; contacts != null && i < contacts.size(); i++) {
			FriendInfo info = (FriendInfo) contacts.get(i);
			info.hidden = keyword != null && keyword.length() > 0
					&& !(info.name != null && info.name.contains(keyword))
					&& !(info.phone != null && info.phone.contains(keyword));
		}
		refreshShown();
	}

	private void refreshShown() {
		shown.clear();
		for (int i = 0; contacts != null && i < contacts.size(); i++) {
			FriendInfo info = (FriendInfo) contacts.get(i);
			if (!info.hidden) {
				shown.add(info);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return (position >= 0 && position < shown.size()) ? shown.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, null);
			holder = new ContactViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(android.R.id.text1);
			holder.infoView = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		FriendInfo info = (FriendInfo) shown.get(position);
		holder.nameView.setText(info.name);
		holder.infoView.setText(info.phone);
		return convertView;
	}
}
