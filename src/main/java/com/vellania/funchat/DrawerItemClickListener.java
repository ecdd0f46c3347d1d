/*
 * Handles taps on the side drawer's list: it closes the drawer, then maps the tapped row position
 * to an activity and starts it. The owning screen serves as the Intent's Context and does the
 * starting.
 */
package com.vellania.funchat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vellania.about.AboutFunchat;
import com.vellania.friendsmodel.VellaniaSelectFriendActivity;
import com.vellania.friendsmodel.FriendsConstants;
import com.vellania.setting.VellaniaPrivacySetting;
import com.vellania.setting.VellaniaPushSetting;
import com.vellania.sharemodel.VellaniaShareDrafts;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	final VellaniaMessageCenterForFragment fragment;

	DrawerItemClickListener(VellaniaMessageCenterForFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The drawer closes before any navigation. A position outside 0 to 4 falls to the default
		// case and does nothing else.
		fragment.closeDrawer();
		// Positions are row indices in the clicked list, so the order of these cases must match
		// the order of its rows.
		switch (position) {
		case 0:
			Intent mintent = new Intent(fragment, VellaniaSelectFriendActivity.class);
			// Only position 0 adds an extra, asking the friend-selection screen for its normal
			// mode.
			mintent.putExtra("viewtype", FriendsConstants.MODE_NORMAL);
			fragment.startActivity(mintent);
			break;
		case 1:
			Intent mIntent = new Intent(fragment, VellaniaPrivacySetting.class);
			fragment.startActivity(mIntent);
			break;

		case 2:
			Intent intent0 = new Intent(fragment,
					VellaniaPushSetting.class);
			fragment.startActivity(intent0);
			break;
		case 3:
			Intent intent = new Intent(fragment, VellaniaShareDrafts.class);
			fragment.startActivity(intent);
			break;
		case 4:
			Intent intent1 = new Intent(fragment, AboutFunchat.class);
			fragment.startActivity(intent1);
			break;
		default:
			break;
		}

	}
}
