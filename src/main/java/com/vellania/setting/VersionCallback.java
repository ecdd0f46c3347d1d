/*
 * Receives the result of a version check, an update reply or one of two failure kinds.
 */
package com.vellania.setting;

public interface VersionCallback {

	void onCheckFailed();
	
	void onUpdateAvailable(int ifUpdate, String version, String summary, String url);
	
	void onNetworkError();
}
