/*
 * Runs list and count requests for dynamics and writes the results into DynamicContentDao.
 * loadList and loadFromArray stamp lastRequestTime and start a worker thread. That thread calls
 * handleListResponse or parseListBytes to store the data, then pads its wait to 2 s from the stamp
 * before reporting. refreshing and lastRequestTime are plain fields shared with those threads, so
 * a new load overwrites them for any thread still running.
 */
package com.vellania.dynamic;

import static com.vellania.core.CommonClass.*;

import android.content.Context;

import com.vellania.profile.ProfileInfo;
import com.vellania.profile.FriendProfileStore;
import com.vellania.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicListLoader {
	Context context = null;
	long lastRequestTime = 0;
	boolean refreshing = false;
	
	public DynamicListLoader(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns 0 when the bytes give no string, -1 when flag is not success or the JSON fails to
	 * parse, and otherwise the number of rows saved. upvar.c names the API call behind the reply
	 * and picks the list type; an unrecognised value keeps type 0. When ifcache is 1, the cached
	 * rows of that list are deleted first, so the page replaces them.
	 */
	final int handleListResponse(DynamicLoadCallback callback, byte[] data, ListenerRegistry cache) 
	{
		int result = -1;
		int type = 0;
		String content = bytes2String(data);
		LogUtil.logVerbose("dynamicstr",""+content);
		if (content != null) {
			try {
				JSONObject info = new JSONObject(content);
				String flag = getJsonString(info, "flag");
				if (flag.equals("success")) {
					JSONObject array = getJSONObject(info, "data");
					JSONObject upvar = getJSONObject(info, "upvar");
					String c = getJsonString(upvar, "c");
					String ofdid = getJsonString(upvar, "ofdid");
					String ifcache = getJsonString(array, "ifcache");
					JSONArray list = getJSONArray(array, "list");
					if (c.equals("ApiShare::getShareList")) {
						type = 0;
						if (ifcache.equals("1")) {
							DynamicContentDao.getInstance(context).deleteShares();
						}
					} 
					else if (c.equals("ApiShare::getAboutmeList")) {
						type = 1;
						if (ifcache.equals("1")) { 
							DynamicContentDao.getInstance(context).deleteAboutMe();
						}
					} 
					else if (c.equals("ApiShare::getUserShareList")) {
						type = 2;
						if (ifcache.equals("1")) {
							DynamicContentDao.getInstance(context).deleteByType(ofdid);
						}
					}
					result = saveDynamics(list, type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			result = 0;
		}
		return result;
	}
	
	/**
	 * For each non-null entry, writes its commenting and forwarding counts to the row with that
	 * shareid, and returns how many entries were written.
	 */
	private int updateCountsFromArray(JSONArray list) throws JSONException {
		int count = 0;
		if (list != null) {
			final int N = list.length();
			for (int i = 0; i < N; i++) {
				if (list.isNull(i)) continue;
				JSONObject object = list.getJSONObject(i);
				String id = getJsonString(object, "shareid");
				int c = String2int(getJsonString(object, "commenting"));
				int f = String2int(getJsonString(object, "forwarding"));
				DynamicContentDao.getInstance(context).updateCounts(id, c, f);
				count++;
			}
		}
		return count;
	}

	/**
	 * Walks the list from last to first inside one transaction, so the last entry is written
	 * first. Null entries are skipped and not counted: a list of 5 with one null returns 4, and a
	 * null list returns 0 without opening a transaction.
	 */
	private int saveDynamics(JSONArray list, int type) throws JSONException {
		int count = 0;
		if (list != null) {
			final int N = list.length();
			DynamicContentDao.getInstance(context).beginTransaction();
			try {
			for (int i = N - 1; i >= 0; i--) {
				if (list.isNull(i)) continue;
				JSONObject object = list.getJSONObject(i);
				DynamicItem item = new DynamicItem();
				item.sortTime = String2long(getJsonString(object, "sorttime"));
				JSONObject share = getJSONObject(object, "share");
				JSONObject sourceshare = getJSONObject(share, "sourceshare");
				// A sourceshare that is missing or is the empty object {} marks the item as having
				// no source, so none of the source fields below are set.
				item.haveSource = sourceshare != null && !sourceshare.toString().equals("{}");
				item.shareId = getJsonString(share, "id");
				item.avatar = getJsonString(share, "headid");
				item.fdId = getJsonString(share, "fdid");
				item.name = getJsonString(share, "name");
				
				ProfileInfo p = FriendProfileStore.getInstance(context).getProfile(item.fdId);
				if (p != null) {
					item.avatar = p.signature;
					item.name = p.avatarUrl;
				}
				
				item.orgContent = getJsonString(share, "content");
				item.images = getJSONArray(share, "images");
				item.time = String2long(getJsonString(share, "sorttime"));
				item.commenting = String2int(getJsonString(share, "commenting"));
				item.forwarding = String2int(getJsonString(share, "forwarding"));
				JSONObject appinfo = getJSONObject(share, "appinfo");
				item.appName = getJsonString(appinfo, "name");
				item.appKey = getJsonString(appinfo, "key");
				if (item.haveSource) {
					item.sourceShareId = getJsonString(sourceshare, "id");
					item.sourceFdId = getJsonString(sourceshare, "fdid");
					item.sourceName = getJsonString(sourceshare, "name");
					item.sourceAvatar = getJsonString(sourceshare, "headid");
					item.sourceOrgContent = getJsonString(sourceshare, "content");
					item.sourceImages = getJSONArray(sourceshare, "images");
					item.sourceTime = String2long(getJsonString(sourceshare, "sorttime"));
					item.sourceCommenting = String2int(getJsonString(sourceshare, "commenting"));
					item.sourceForwarding = String2int(getJsonString(sourceshare, "forwarding"));
					JSONObject sourceappinfo = getJSONObject(sourceshare, "appinfo");
					item.sourceAppName = getJsonString(sourceappinfo, "name");
					item.sourceAppKey = getJsonString(sourceappinfo, "key");
				}
				// The whole list entry, including sorttime and share, is kept as its JSON string.
				item.reserved = object.toString();
				// For type 2, the row's type column holds the author's fdid, the value that
				// deleteByType(ofdid) clears on a cached reload.
				switch (type) {
				case 0:
					item.type = "share";
					break;
				case 1:
					item.type = "aboutme";
					break;
				case 2:
					item.type = item.fdId;
					break;
				}
				DynamicContentDao.getInstance(context).updateItem(item);
				count++;
			}
			// Both calls run once after the loop, in this order, and only when the list was
			// present; endTransaction also runs when the loop throws.
			DynamicContentDao.getInstance(context).markTransactionSuccessful();
			} finally {
			DynamicContentDao.getInstance(context).endTransaction();
			}
		}
		return count;
	}

	/**
	 * Returns 0 when the bytes give no string, -1 when flag is not success, and otherwise the
	 * number of entries updated. A reply without flag throws JSONException from getString.
	 */
	int parseListBytes(byte[] bytes) throws JSONException {
		int flag = 0;
		String result = bytes2String(bytes);
		LogUtil.logVerbose("dynamicstr",""+result);
		if (result != null) {
			JSONObject content = new JSONObject(result);
			if (content.getString("flag").equals("success")) {
				JSONObject dataObject = getJSONObject(content, "data");
				JSONArray jsonArray = getJSONArray(dataObject, "list");
				flag = updateCountsFromArray(jsonArray);
			} else {
				flag = -1;
			}
		}
		return flag;
	}
	
	/**
	 * Waits for the rest of 2000 ms when under 2 s have passed since the last request. A failure
	 * at 500 ms therefore reports at about 2000 ms.
	 */
	void notifyAfterDelay(DynamicLoadCallback callback) {
		try {
			long timeSpan = getCurrentTime() - lastRequestTime;
			if (timeSpan < 2000) {
				Thread.sleep(2000 - timeSpan);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// The callback gets onOffline when HttpUtils reports a retry count of exactly 1, and
		// onFailed otherwise; the wait above runs on the calling worker thread.
		if (1 == com.vellania.util.HttpUtils.getRetryCount() ) {
			if (callback != null) {
				callback.onOffline();
			}
		} else {
			if (callback != null) {
				callback.onFailed();
			}
		}
	}
	
	/**
	 * The stamp is taken before the thread starts, so the thread's 2 s padding counts from this
	 * call. refreshing is stored here for the thread to pass on to onLoaded.
	 */
	public void loadList(String url, DynamicLoadCallback callback, boolean refreshing,
						ListenerRegistry cache) {
		lastRequestTime = getCurrentTime();
		this.refreshing = refreshing;
		DynamicRequestThread thread = new DynamicRequestThread(this, url, callback, cache);
		thread.start();
	}

	/**
	 * Stamps lastRequestTime for the thread's 2 s padding and leaves refreshing unchanged.
	 */
	public void loadFromArray(JSONArray array, DynamicArrayCallback callback) {
		lastRequestTime = getCurrentTime();
		DynamicArrayThread thread = new DynamicArrayThread(this, array, callback);
		thread.start();
	}
}
