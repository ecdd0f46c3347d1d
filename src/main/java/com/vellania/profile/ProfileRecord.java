/*
 * Groups a friend id with its ProfileInfo and a JSON info object.
 */
package com.vellania.profile;

import org.json.JSONObject;

public class ProfileRecord {
	public String friendId = null;
	public ProfileInfo profile = null;
	public JSONObject info = null;
}
