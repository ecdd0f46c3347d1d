/*
 * Feeds the simple user-info screen from a profile detail request. onDetailStart and
 * onDetailFailure both send msgExitWithTips. onDetailLoaded passes every loaded field to
 * bindUserInfo before it sends msgHideLoading.
 */
package com.vellania.profile;

class SimpleUserInfoCallback implements ProfileDetailListener {
	final VellaniaSimpleUserInfo info;
	
	SimpleUserInfoCallback(VellaniaSimpleUserInfo info) {
		this.info = info;
	}

	@Override
	public void onDetailStart() {
		info.SendEmptyMessage(info.msgExitWithTips);
	}

	@Override
	public void onDetailLoaded(String likeCountValue, String info_phoneNumberText, String info_genderAge, int weChatContactFlag, int msnFriendState, int weiBoState, String address, String city, String country) {
		info.bindUserInfo(likeCountValue, info_phoneNumberText, info_genderAge, weChatContactFlag, msnFriendState, weiBoState, address, city, country);
		info.SendEmptyMessage(info.msgHideLoading);
	}

	@Override
	public void onDetailFailure() {
		info.SendEmptyMessage(info.msgExitWithTips);		
	}
}
