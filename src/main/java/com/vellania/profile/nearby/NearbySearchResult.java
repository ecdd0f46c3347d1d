/*
 * One search hit as delivered to NearbyResultListener: a profile plus distance text, update time
 * and extra JSON.
 */
package com.vellania.profile.nearby;

import com.vellania.profile.ProfileInfo;

import org.json.JSONObject;

public class NearbySearchResult {
	public String distanceText = null;
	public long updateTime = 0l;
	public ProfileInfo profile = null;
	public JSONObject extraInfo = null;
}
