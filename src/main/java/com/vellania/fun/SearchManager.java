/*
 * Shared entry point for the two network requests. Each call builds a fresh handler and background
 * thread, so results reach the listener on the calling thread, and that thread must have a Looper
 * for the Handler to be created.
 */
package com.vellania.fun;

import android.content.Context;
import android.os.Handler;

/**
 * Fetches the hot search list and handles user searches.
 */
public class SearchManager {
	static SearchManager instance = null;
	
	public static SearchManager getInstance(){
		// Created lazily on the first call.
		if(instance == null){
			instance = new SearchManager();
		}
		
		return instance;
	}
	
	public void fetchHotWords(Context context, int cityCode, int pageIndex, HotSearchListener listener){
		Handler handler = new HotSearchHandler(this, listener);
		Thread thread = new HotSearchThread(this, context, cityCode, pageIndex, handler);
		thread.start();
	}
	
	public void searchUsers(Context context, String content, String userContent, String extContent, int sort, String location, String deviceId, SearchUserListener listener){
		Handler handler = new SearchUserHandler(this, listener);
		Thread thread = new SearchUserThread(this, context, content, userContent, extContent, sort, location, deviceId, handler);
		thread.start();
	}
}
