/*
 * Maps a tap on a drawer list row to a screen: the drawer is closed first, then the row position
 * picks the activity started from the message center.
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

class DrawerMenuItemClickListener implements AdapterView.OnItemClickListener
{
	final VellaniaMessageCenter center;

	DrawerMenuItemClickListener(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Runs before the switch, so the drawer closes for every position.
		center.closeDrawer();

		// Positions 0 to 4 each start one activity; any other position only closes the drawer, as
		// no case matches.
		switch(position)
		{
		case 0:
			Intent inviteFriends = new Intent(center,
					VellaniaSelectFriendActivity.class);
			// The friend picker is opened in its normal mode.
			inviteFriends.putExtra("viewtype", FriendsConstants.MODE_NORMAL);
			center.startActivity(inviteFriends);
			break;
		case 1:
			Intent setting = new Intent(center, VellaniaPrivacySetting.class);
			center.startActivity(setting);
			break;
		case 2:
			Intent notification = new Intent(center, VellaniaPushSetting.class);
			center.startActivity(notification);
			break;
		case 3:
			Intent shares = new Intent(center, VellaniaShareDrafts.class);
			center.startActivity(shares);
			break;
		case 4:
			Intent about = new Intent(center, AboutFunchat.class);
			center.startActivity(about);
			break;
		}
	}
}
