/*
 * Outcome of a user search: users with a recommend flag, or a failure or network error.
 */
package com.vellania.fun;

import org.json.JSONArray;

public interface SearchUserListener {
	public void onResult(JSONArray allUsers, boolean isRecommend);
	public void onFailure();
	public void onNetworkError();
}
