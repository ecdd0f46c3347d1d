package com.vellania.friendsmodel;

import com.vellania.R;
import com.vellania.profile.ProfileOperationListener;
import com.vellania.util.VellaniaUtils;

/**
 * Maps profile operation outcomes to SearchFriends messages. onFinished does nothing.
 */
class FriendsActionCallback  implements ProfileOperationListener{
	final SearchFriends activity;
	
	FriendsActionCallback(SearchFriends a)
	{
		activity = a;
	}
	@Override
	public void onFailed() {
		activity.SendEmptyMessage(activity.MSG_FAILED);
	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onShowAddDialog() {
		activity.SendEmptyMessage(activity.MSG_ADD_FRIEND_DIALOG);
	}

	@Override
	public void onNetError() {
		activity.SendEmptyMessage(activity.MSG_NET_ERROR);
	}

	@Override
	public void onNetworkFailure() {
		// A network failure hides the loading dialog and toasts directly, while onNetError only
		// posts MSG_NET_ERROR.
		activity.HideLoadingDialog();
		activity.ShowTips(VellaniaUtils.zero, R.string.network_error);
	}

	@Override
	public void onAddFailed() {
		activity.SendEmptyMessage(activity.MSG_ADD_FAILED);
		
	}

}
