/*
 * Click handler that clears the shared selection extras and opens the friend picker in share mode,
 * expecting a result under the activity's mention request code.
 */
package com.vellania.sharemodel;

import android.content.Intent;
import android.view.View;

import com.vellania.friendsmodel.VellaniaSelectFriendActivity;
import com.vellania.friendsmodel.FriendsConstants;

class SelectFriendClickListener implements View.OnClickListener {
	final VellaniaShareActivity activity;
	
	SelectFriendClickListener(final VellaniaShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ShareSelection.getInstance().extras.clear();
		
		Intent intent = new Intent(activity, VellaniaSelectFriendActivity.class);
		intent.putExtra("viewtype", FriendsConstants.MODE_SHARE);
        // The picker's result returns to the activity's onActivityResult with
        // MENTION_REQUEST_CODE.
        activity.startActivityForResult(intent, VellaniaShareActivity.MENTION_REQUEST_CODE);
	}

}
