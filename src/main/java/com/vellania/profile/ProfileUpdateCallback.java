package com.vellania.profile;

import com.vellania.account.AccountManager2;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

class ProfileUpdateCallback implements ProfileTitleListener {
	final ProfileDialogClickListener owner;
	
	ProfileUpdateCallback(ProfileDialogClickListener owner) {
		this.owner = owner;
	}
	
	/**
	 * Every callback here ends by hiding the loading dialog.
	 */
	@Override
	public void onTitleStart() {
		owner.host.activity.ShowTips(VellaniaUtils.zero, R.string.operationFailureMessage2);
		owner.host.activity.HideLoadingDialog();
	}

	/**
	 * The new head id goes to the account manager, the in-memory account, the shown avatar and the
	 * profile store for host.source, in that order.
	 */
	@Override
	public void onTitleLoaded(String name) {
        AccountManager2.getInstance(owner.host.activity).updateHead(name);
        AppConfig.account.head = name;
        //更新头像
        owner.host.activity.setAvatar(name);
        //更新数据库
        FriendProfileStore.getInstance(owner.host.activity).setAvatarId(owner.host.source, name);
        
		owner.host.activity.HideLoadingDialog();
	}

	@Override
	public void onTitleFailure() {
		owner.host.activity.ShowTips(VellaniaUtils.zero, R.string.operationFailureMessage);
		owner.host.activity.HideLoadingDialog();
	}
}
