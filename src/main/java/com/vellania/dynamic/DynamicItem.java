package com.vellania.dynamic;

import org.json.JSONArray;

/**
 * One row of the dynamiccontentlist table: a share and, when haveSource is set, the share it
 * forwards.
 */
public class DynamicItem {
	public long id = -1;
	public long sortTime = -1;
	public String shareId = null;
	public String fdId = null;
	public String name = null;
	public String avatar = null;
	public String orgContent = null;
	public String showContent = null;
	public JSONArray images = null;
	public long time = -1;
	public int commenting = 0;
	public int forwarding = 0;
	public String appName = null;
	public String appKey = null;
	public boolean haveSource = false;

	public String sourceShareId = null;
	public String sourceFdId = null;
	public String sourceName = null;
	public String sourceAvatar = null;
	public String sourceOrgContent = null;
	public String sourceShowContent = null;
	public JSONArray sourceImages = null;
	public long sourceTime = -1;
	public int sourceCommenting = 0;
	public int sourceForwarding = 0;
	public String sourceAppName = null;
	public String sourceAppKey = null;

	public String type = null;
	public String reserved = null;
}
