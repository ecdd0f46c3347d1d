package com.vellania.friendsmodel;

import com.vellania.R;
import android.app.Activity;
import android.content.Intent;

import com.vellania.profile.FriendProfileStore;
import com.vellania.profile.ProfileInputListener;
import com.vellania.util.VellaniaUtils;

/**
 * Answer to saving a remark name. On success the remark and its pinyin are stored locally and the
 * screen returns the new name as "newname".
 */
class RemarkNameUpdateCallback implements ProfileInputListener {
	final EditUserRemarkName activity;
	private final String remark;

	RemarkNameUpdateCallback(EditUserRemarkName a, String remark) {
		activity = a;
		this.remark = remark;
	}

	@Override
	public void onInput(String pinyin) {
		FriendProfileStore.getInstance(activity).updateRemark(activity.fdid, remark, pinyin);
		activity.HideLoadingDialog();
		VellaniaUtils.hideSoftInput(activity.nameEdit);

		Intent intent = new Intent();
		intent.putExtra("newname", remark);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.Exit();
	}

	@Override
	public void onEmpty() {
		activity.HideLoadingDialog();
		activity.ShowTips(VellaniaUtils.zero, R.string.operation_failed);
	}

	@Override
	public void onDone() {
		activity.HideLoadingDialog();
		activity.ShowTips(VellaniaUtils.zero, R.string.network_error);
	}
}
