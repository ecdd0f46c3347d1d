package com.vellania.fun;

public class SearchLocationListener implements com.baidu.location.c {
	final SearchActivity activity;
	public SearchLocationListener(SearchActivity searchActivity) {
		activity = searchActivity;
	}
	public void b(com.baidu.location.a location) {
		
	}
	public void a(com.baidu.location.a location) {

		// Null still starts the search; a fix is stored only when none is stored yet.
		if (location == null){
			activity.SendEmptyMessage(activity.msgStart);
		}else if(activity.location == null){
			activity.location = location;
			activity.SendEmptyMessage(activity.msgStart);
		}
	}

}
