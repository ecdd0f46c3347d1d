/*
 * Opens a new VellaniaUserMainInfo screen for a tapped row. It reads the ProfileInfo stored as the
 * row's tag and passes its name as the "fdid" extra.
 */
package com.vellania.profile;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FriendItemClickListener implements AdapterView.OnItemClickListener {
	final VellaniaUserSubInfo subInfo;

	FriendItemClickListener(VellaniaUserSubInfo vellaniaUserSubInfo) {
		subInfo = vellaniaUserSubInfo;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		ProfileInfo info = (ProfileInfo) view.getTag();
		Intent intent = new Intent(subInfo,
				VellaniaUserMainInfo.class);
		intent.putExtra("fdid", info.name);
		subInfo.startActivity(intent);
	}
}
