/*
 * Handles the outcome of an avatar upload started from the user-info screen. A failure shows a tip
 * and hides the loading dialog. A success for the file at info.cropPath records the returned file
 * name as the avatar in the profile store, the account manager and the in-memory account. It then
 * reloads the large avatar into the user_image view and puts the name first in the photo grid at
 * tabViews[1].
 */
package com.vellania.profile;

import android.widget.ImageView;

import com.vellania.account.AccountManager2;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.UploadCallback;

class AvatarUploadCallback implements UploadCallback {
	final VellaniaUserInfo info;
	
	AvatarUploadCallback(VellaniaUserInfo info) {
		this.info = info;
	}

	@Override
	public void onFailure(String path) {
		info.ShowTips(VellaniaUtils.zero, R.string.operationFailureMessage2);
		info.HideLoadingDialog();
	}

	@Override
	public void onProgress(String path, int percent) {		
	}

	@Override
	public void onSuccess(String path, String fileName) {
		// Uploads of any other path change nothing here, but the loading dialog is still hidden
		// below.
		if (path != null && path.equals(info.cropPath)) {
			// 更新数据库 
			FriendProfileStore.getInstance(info).setAvatarId(info.friendInfo.name, fileName);

			// 更新界面上的值
			info.friendInfo.signature = fileName;

			//更改为自己的头像，同时需要对应更改它在本地设置的头像
			AccountManager2.getInstance(info).updateHead(fileName);
			AppConfig.account.head = fileName;
			
			ImageView avatar = (ImageView) info.findViewById(R.id.user_image);
			// The URL is built from friendInfo.signature, which was just set to fileName, so the
			// shown avatar is the uploaded one.
			AsyncImageLoader.setAsynAvatarImages(avatar, ApiRequestBuilder.buildLargeAvatarUrl(info.friendInfo.signature));
			
			//通知
			ProfilePair pair = new ProfilePair();
			// The pair's first field "0" and second field the file name match the items
			// PostItemCallback adds to the same grid.
			pair.first = "0";
			pair.second = fileName;
			((PhotoGridView)info.tabViews[1]).addItemFirst(pair);
		}
		
		info.HideLoadingDialog();
	}
}
