/*
 * Receives the result of a counts refresh: the array that was sent, or a failure.
 */
package com.vellania.dynamic;

import org.json.JSONArray;

public interface DynamicArrayCallback {
	void onLoaded(JSONArray array);
	void onFailed();
}
