/*
 * Outcome of one hot-word fetch: a list, a failure or a network error.
 */
package com.vellania.fun;

import org.json.JSONArray;

public interface HotSearchListener {
	public void onResult(JSONArray words);
	public void onFailure();
	public void onNetworkError();
}
