/*
 * Reacts to the version check: type 3 shows the update dialog and stops there, while other types
 * record whether an update is needed and refresh the drawer.
 */
package com.vellania.funchat;

import com.vellania.setting.AppSettingStore;
import com.vellania.setting.VersionCallback;
import com.vellania.sharemodel.ShareDraftDao;

class MessageCenterSettingListener implements VersionCallback
{
	final VellaniaMessageCenter center;

	MessageCenterSettingListener(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public void onCheckFailed()
	{
		// On failure, network error or a result other than type 3, the notice dialog appears only
		// if share drafts exist.
		if(ShareDraftDao.getInstance(center).hasDrafts())
			center.showNoticeDialog();
	}

	@Override
	public void onUpdateAvailable(int type, String ver, String link, String note)
	{
		if(type == 3)
		{
			center.showUpdateDialog(link, ver, note);
		}
		else
		{
			// Type 2 sets the need-update flag; any other type that reaches here clears it.
			if(type == 2)
				AppSettingStore.getInstance(center).setNeedUpdateSoftware(true);
			else
				AppSettingStore.getInstance(center).setNeedUpdateSoftware(
						false);
			center.refreshDrawerState();
			if(ShareDraftDao.getInstance(center).hasDrafts())
				center.showNoticeDialog();
		}
	}

	@Override
	public void onNetworkError()
	{
		if(ShareDraftDao.getInstance(center).hasDrafts())
			center.showNoticeDialog();
	}
}
