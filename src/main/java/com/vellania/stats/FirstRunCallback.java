/*
 * Writes false to "first" in the private "configs" preferences once the first-run behavior upload
 * succeeds. Statistics.isFirstLaunch reads that flag, so later reportBehavior calls send nothing,
 * while a failure keeps it set.
 */
package com.vellania.stats;

import android.content.Context;
import android.content.SharedPreferences;

class FirstRunCallback implements UploadCallback {
	final Statistics owner;

	FirstRunCallback(Statistics owner) {
		this.owner = owner;
	}

	@Override
	public void onNetworkError() {

	}

	@Override
	public void onFailure(String errmsg) {

	}

	@Override
	public void onSuccess() {
		SharedPreferences sp = owner.context.getSharedPreferences("configs", Context.MODE_PRIVATE);	
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("first", false);
		editor.commit();
	}
}
