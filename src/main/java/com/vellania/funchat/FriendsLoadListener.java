/*
 * Receives the hot-search load result for the message center: a non-null array becomes the cached
 * hotSearchJson, is shown in the pager and stored in settings, and every outcome stops the radar
 * scan.
 */
package com.vellania.funchat;

import org.json.JSONArray;

import com.vellania.fun.HotSearchListener;
import com.vellania.setting.AppSettingStore;

class FriendsLoadListener implements HotSearchListener
{
	final VellaniaMessageCenter center;

	FriendsLoadListener(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public void onFailure()
	{
		if(center.hotSearchJson == null)
		{
			center.hotSearchPager.setHotWords(center.hotSearchJson);
		}
		center.radarView.stopScan();
	}

	@Override
	public void onResult(JSONArray ja)
	{
		if(ja != null)
		{
			center.hotSearchJson = ja;
			center.hotSearchPager.setHotWords(center.hotSearchJson);
			AppSettingStore.getInstance(center).setCommonList(
					center.hotSearchJson);
		}
		center.radarView.stopScan();
	}

	@Override
	public void onNetworkError()
	{
		// A network error also posts msgError2 before the same handling as onFailure.
		center.SendEmptyMessage(center.msgError2);
		if(center.hotSearchJson == null)
		{
			center.hotSearchPager.setHotWords(center.hotSearchJson);
		}
		center.radarView.stopScan();
	}
}
