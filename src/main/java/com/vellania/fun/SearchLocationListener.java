/*
 * Receives location fixes for SearchActivity and signals it to start by sending msgStart.
 */
package com.vellania.fun;

public class SearchLocationListener implements com.baidu.location.BDLocationListener {
	final SearchActivity activity;
	public SearchLocationListener(SearchActivity searchActivity) {
		activity = searchActivity;
	}
	public void onReceivePoi(com.baidu.location.BDLocation location) {
		
	}
	public void onReceiveLocation(com.baidu.location.BDLocation location) {

		// A null fix still sends msgStart, so the search proceeds without a location. Only the
		// first non-null fix is stored; later fixes send nothing.
		if (location == null){
			activity.SendEmptyMessage(activity.msgStart);
		}else if(activity.location == null){
			activity.location = location;
			activity.SendEmptyMessage(activity.msgStart);
		}
	}

}
