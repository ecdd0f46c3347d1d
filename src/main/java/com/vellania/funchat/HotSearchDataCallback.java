/*
 * Receives the hot word request started by fetchHotSearch and stops the radar loading animation on
 * every outcome.
 */
package com.vellania.funchat;

import com.vellania.fun.HotSearchListener;
import com.vellania.setting.AppSettingStore;

import org.json.JSONArray;

class HotSearchDataCallback implements HotSearchListener{
	final MessageCenterFragment outer;

	HotSearchDataCallback(MessageCenterFragment messagecenterfragment){
		super();
		outer = messagecenterfragment;
	}

	public void onFailure(){
		if(outer.hotSearches == null){
			outer.hotSearchView.setHotWords(outer.hotSearches);
		}
		outer.radarView.stopScan();
	}

	public void onNetworkError(){
		// Posts MSG_HOT_SEARCH_ERROR so that handleMessage shows the network error tip on the
		// fragment's handler.
		outer.sendEmptyMessage(outer.MSG_HOT_SEARCH_ERROR);
		if(outer.hotSearches == null){
			outer.hotSearchView.setHotWords(outer.hotSearches);
		}
		outer.radarView.stopScan();
	}

	public void onResult(JSONArray data){
		// A null result keeps the words already shown. A non-null result is shown and saved with
		// setCommonList, and loadHotSearchView reads that value back on a later start.
		if (data != null) {
			outer.hotSearches = data;
			outer.hotSearchView.setHotWords(outer.hotSearches);
			AppSettingStore.getInstance(outer.context).setCommonList(outer.hotSearches);
		}
		outer.radarView.stopScan();
	}
}
