package com.vellania.friendsmodel;

import com.vellania.R;
import com.vellania.profile.ProfileOperationListener;
import com.vellania.util.VellaniaUtils;

/**
 * Maps profile operation outcomes to SearchFriends messages. onCancel does nothing.
 */
class FriendsActionCallback  implements ProfileOperationListener{
	final SearchFriends activity;
	
	FriendsActionCallback(SearchFriends a)
	{
		activity = a;
	}
	@Override
	public void onSuccess() {
		activity.SendEmptyMessage(activity.MSG_FAILED);
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onFailure() {
		activity.SendEmptyMessage(activity.MSG_ADD_FRIEND_DIALOG);
	}

	@Override
	public void onEmpty() {
		activity.SendEmptyMessage(activity.MSG_NET_ERROR);
	}

	@Override
	public void onError() {
		// A network failure hides the loading dialog and toasts directly, while onEmpty only
		// posts MSG_NET_ERROR.
		activity.HideLoadingDialog();
		activity.ShowTips(VellaniaUtils.zero, R.string.network_error);
	}

	@Override
	public void onDone() {
		activity.SendEmptyMessage(activity.MSG_ADD_FAILED);
		
	}

}
