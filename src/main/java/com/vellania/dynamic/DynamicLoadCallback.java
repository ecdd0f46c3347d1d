/*
 * Reports a list load: the rows saved with the refresh mode, an empty URL, a failure, or offline.
 */
package com.vellania.dynamic;

public interface DynamicLoadCallback {
	void onLoaded(int count, boolean refreshing);
	void onEmpty();
	void onFailed();
	void onOffline();
}
