/*
 * Post-list callback whose loaded and failed handlers are both empty, so either result is ignored.
 */
package com.vellania.sharemodel;

import com.vellania.dynamic.DynamicArrayCallback;

import org.json.JSONArray;

class SharePostCallback implements DynamicArrayCallback {
	final VellaniaShareActivity activity;
	
	SharePostCallback(final VellaniaShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(JSONArray posts) {
		
	}

	@Override
	public void onFailed() {
		
	}
}
