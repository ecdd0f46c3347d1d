package com.vellania.profile;

import com.vellania.util.VellaniaUtils;
import com.vellania.util.UploadCallback;

class PostItemCallback implements UploadCallback {
	final VellaniaUserInfo info;
	
	PostItemCallback(VellaniaUserInfo info) {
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
		// Only an upload of the current cropPath is added: first in photoItems and in the grid at
		// tabViews[1], which must be a PhotoGridView. Loading hides either way.
		if (path != null && path.equals(info.cropPath)) {
			ProfilePair pair = new ProfilePair();
			pair.first = "0";
			pair.second = fileName;
			info.photoItems.add(0, pair);
			
			//通知
			((PhotoGridView)info.tabViews[1]).addItemFirst(pair);
		}
		
		info.HideLoadingDialog();
	}
}
