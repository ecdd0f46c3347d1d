/*
 * Keeps app settings as rows of the "app_setting" table through InfoStorage, one row per setting,
 * with the "type" column naming it and "content" holding its value. Setters upsert: they update
 * the rows matching the type and, when none changed, insert a new row carrying the type as well.
 * Getters query by type, read the first row and fall back to a per-setting default when no row
 * exists or content is null. Flags are stored as text "1"/"0" or as integers 1/0, and each getter
 * reads the form its setter writes. Transaction methods let callers group several writes.
 */
package com.vellania.setting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vellania.util.InfoStorage;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppSettingStore {

	/**
	 * Shared instance created lazily by getInstance; the context passed on the first call is the
	 * one handed to InfoStorage, and contexts passed on later calls are ignored.
	 */
	private static AppSettingStore instance = null;
	private InfoStorage dbHelper = null;

	/**
	 * Public, so a caller can also build a separate store; it still works on whatever
	 * InfoStorage.getInstance hands back for the given context.
	 */
	public AppSettingStore(Context context) {
		dbHelper = InfoStorage.getInstance(context);
	}

	public static AppSettingStore getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettingStore(context);
		}
		return instance;
	}

	/**
	 * Starts a grouping on the shared storage; the setters here open none of their own, so callers
	 * pair this with setTransactionSuccessful and endTransaction.
	 */
	public void beginTransaction() {
		dbHelper.beginTransaction();
	}

	/**
	 * 是否收到舞动提醒的标志
	 * 
	 * @param is
	 */
	public void setNotifyTremor(boolean is) {
		// Stored as text "1" or "0", which isNotifyTremor compares with equals("1").
		ContentValues values = new ContentValues();
		values.put("content", is ? "1" : "0");

		// updateRecord gives the number of rows changed; zero or less means no row for this type
		// exists yet, so the value is inserted instead.
		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'notify_tremor' ", null);
		if (ret <= 0) {
			// The type column is added only for the insert, since the update's where clause
			// already picks the row; the inserted row then carries both type and content.
			values.put("type", "notify_tremor");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	/**
	 * 是否收到舞动提醒的标志
	 * 
	 * @return
	 */
	public boolean isNotifyTremor() {
		// Defaults to true: with no row the flag stays true, and a null content is read as "1", so
		// only stored text other than "1", such as "0", turns it off.
		boolean flag = true;
		Cursor cur = dbHelper.queryRecords("app_setting", "type = 'notify_tremor' ",
				null, null);
		// Only the first matching row is read; because the setters update every row matching the
		// type, any duplicate rows would hold the same value anyway.
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			String data = (cur.isNull(columnIndex)) ? "1" : cur
					.getString(columnIndex);

			flag = data.equals("1");
		}
		// The cursor is closed whether or not a row was found, before the flag is returned.
		cur.close();

		return flag;
	}

	/**
	 * 是否收到提示声音的标志
	 * 
	 * @param is
	 */
	public void setNotifySound(boolean is) {
		ContentValues values = new ContentValues();
		values.put("content", is ? "1" : "0");

		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'notify_sound' ", null);
		if (ret <= 0) {
			values.put("type", "notify_sound");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	/**
	 * 是否收到提示声音的标志
	 * 
	 * @return
	 */
	public boolean isNotifySound() {
		// Same rule as isNotifyTremor: a missing row or a null content yields true.
		boolean flag = true;
		Cursor cur = dbHelper.queryRecords("app_setting", "type = 'notify_sound' ",
				null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			String data = (cur.isNull(columnIndex)) ? "1" : cur
					.getString(columnIndex);

			flag = data.equals("1");
		}
		cur.close();

		return flag;
	}

	/**
	 * 提示声音是否跟随系统设置的标志
	 * 
	 * @param is
	 */
	public void setNotifySoundFollowSystem(boolean is) {
		ContentValues values = new ContentValues();
		values.put("content", is ? "1" : "0");

		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'notify_sound_follow_system' ", null);
		if (ret <= 0) {
			values.put("type", "notify_sound_follow_system");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	/**
	 * 提示声音是否跟随系统设置
	 * 
	 * @return
	 */
	public boolean isNotifySoundFollowSystem() {
		// With no row this returns false, yet a row whose content is null reads as "1" and returns
		// true.
		boolean flag = false;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'notify_sound_follow_system' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			String data = (cur.isNull(columnIndex)) ? "1" : cur
					.getString(columnIndex);

			flag = data.equals("1");
		}
		cur.close();

		return flag;
	}

	/**
	 * 需要更新分享列表
	 * 
	 * @param is
	 */
	public void setNeedUpdateShare(boolean is) {
		ContentValues values = new ContentValues();
		// Stored as an integer here, unlike the text flags above; isNeedUpdateShare reads it back
		// with getInt.
		values.put("content", is ? 1 : 0);

		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'need_update_share' ", null);
		if (ret <= 0) {
			values.put("type", "need_update_share");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	/**
	 * 是否需要更新分享列表
	 * 
	 * @return
	 */
	public boolean isNeedUpdateShare() {
		// False when there is no row or content is null; true only when the stored integer is
		// exactly 1, so a value such as 2 counts as false.
		boolean flag = false;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'need_update_share' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			int data = (cur.isNull(columnIndex)) ? 0 : cur.getInt(columnIndex);

			flag = (data == 1);
		}
		cur.close();

		return flag;
	}

	/**
	 * 需要重新登录
	 * 
	 * @param is
	 */
	public void setNeedRelogin(boolean is) {
		ContentValues values = new ContentValues();
		values.put("content", is ? 1 : 0);

		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'need_relogin' ", null);
		if (ret <= 0) {
			values.put("type", "need_relogin");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	/**
	 * 是否需要重新登录
	 * 
	 * @return
	 */
	public boolean isNeedRelogin() {
		// The initial true is always replaced: the else branch sets false when no row exists and a
		// null content reads as 0, so this is true only for a stored 1.
		boolean flag = true;
		Cursor cur = dbHelper.queryRecords("app_setting", "type = 'need_relogin' ",
				null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			int data = (cur.isNull(columnIndex)) ? 0 : cur.getInt(columnIndex);

			flag = (data == 1);
		} else {
			flag = false;
		}
		cur.close();

		return flag;
	}

	/**
	 * 需要更新软件
	 * 
	 * @param is
	 */
	public void setNeedUpdateSoftware(boolean is) {
		ContentValues values = new ContentValues();
		values.put("content", is ? 1 : 0);

		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'need_update_software' ", null);
		if (ret <= 0) {
			values.put("type", "need_update_software");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	/**
	 * 是否需要更新软件
	 * 
	 * @return
	 */
	public boolean isNeedUpdateSoftware() {
		// Same integer rule as isNeedUpdateShare: missing row, null content or any value but 1
		// gives false.
		boolean flag = false;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'need_update_software' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			int data = (cur.isNull(columnIndex)) ? 0 : cur.getInt(columnIndex);

			flag = (data == 1);
		}
		cur.close();

		return flag;
	}

	/**
	 * 上次更新服务的时间标志
	 * 
	 * @param time
	 */
	public void setLastUpdateTime(long time) {
		ContentValues values = new ContentValues();
		// Stored as a long; getLastUpdateTime returns 0 when no row exists or the content is null.
		values.put("content", time);

		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'last_update_time' ", null);
		if (ret <= 0) {
			values.put("type", "last_update_time");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	/**
	 * 上次更新服务的时间
	 * 
	 * @return
	 */
	public long getLastUpdateTime() {
		long time = 0;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'last_update_time' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			time = (cur.isNull(columnIndex)) ? 0 : cur.getLong(columnIndex);
		}
		cur.close();

		return time;
	}

	/**
	 * 设置通知的数量
	 * 
	 * @param count
	 */
	public void setNotifyCount(String count) {
		ContentValues values = new ContentValues();
		// The caller's string is stored as given with no numeric check; getNotifyCount returns "0"
		// when the row is missing or its content is null.
		values.put("content", count);

		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'notify_count' ", null);
		if (ret <= 0) {
			values.put("type", "notify_count");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	/**
	 * 获取通知的数量
	 * 
	 * @return
	 */
	public String getNotifyCount() {
		String data = "0";
		Cursor cur = dbHelper.queryRecords("app_setting", "type = 'notify_count' ",
				null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			data = (cur.isNull(columnIndex)) ? "0" : cur.getString(columnIndex);
		}
		cur.close();

		return data;
	}

	/**
	 * 需要刷新分享列表
	 * 
	 * @param is
	 */
	public void setNeedRefreshShare(boolean is) {
		ContentValues values = new ContentValues();
		values.put("content", is ? 1 : 0);

		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'need_refresh_share' ", null);
		if (ret <= 0) {
			values.put("type", "need_refresh_share");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	/**
	 * 要刷新分享列表
	 * 
	 * @return
	 */
	public boolean isNeedRefreshShare() {
		// False unless the stored integer is 1; a missing row or null content reads as 0.
		boolean flag = false;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'need_refresh_share' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			int data = (cur.isNull(columnIndex)) ? 0 : cur.getInt(columnIndex);

			flag = (data == 1);
		}
		cur.close();

		return flag;
	}

	public void setNeedShowShareTips(boolean is) {// 设置是否显示分享界面Tips标志
		ContentValues values = new ContentValues();
		values.put("content", is ? 1 : 0);

		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'need_show_share_tips' ", null);
		if (ret <= 0) {
			values.put("type", "need_show_share_tips");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	/**
	 * 需要显示分享界面的Tips
	 * 
	 * @return
	 */
	public boolean isNeedShowShareTips() {
		boolean flag = false;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'need_show_share_tips' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			int data = (cur.isNull(columnIndex)) ? 0 : cur.getInt(columnIndex);

			flag = (data == 1);
		}
		cur.close();

		return flag;
	}

	public void setNeedShowAboutmeTips(boolean is) {// 设置是否显示关于我界面Tips标志
		ContentValues values = new ContentValues();
		values.put("content", is ? 1 : 0);

		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'need_show_aboutme_tips' ", null);
		if (ret <= 0) {
			values.put("type", "need_show_aboutme_tips");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	/**
	 * 需要显示关于我界面的Tips
	 * 
	 * @return
	 */
	public boolean isNeedShowAboutmeTips() {
		boolean flag = false;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'need_show_aboutme_tips' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			int data = (cur.isNull(columnIndex)) ? 0 : cur.getInt(columnIndex);

			flag = (data == 1);
		}
		cur.close();

		return flag;
	}

	public void setIfPush(boolean is) {// 设置是否接收推送标志
		ContentValues values = new ContentValues();
		// Stored as integer 1 or 0; isIfPush treats a missing row or a null content as enabled.
		values.put("content", is ? 1 : 0);
		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'ifpush' ", null);
		if (ret <= 0) {
			values.put("type", "ifpush");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	public void setIfSendMsg(boolean is) {// 设置是否允许陌生人接收、发送消息标志
		ContentValues values = new ContentValues();
		values.put("content", is ? 1 : 0);
		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'ifsendmsg' ", null);
		if (ret <= 0) {
			values.put("type", "ifsendmsg");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	public void setAddFriendSetting(boolean is) {
		// 设置添加好友的设置
		ContentValues values = new ContentValues();
		values.put("content", is ? 1 : 0);
		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'addfriendsetting' ", null);
		if (ret <= 0) {
			values.put("type", "addfriendsetting");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	public boolean isIfPush() {// 是否接收推送
		// Defaults to true: no row, or a null content read as 1, means enabled; only a stored
		// integer other than 1 disables it.
		boolean flag = true;
		Cursor cur = dbHelper.queryRecords("app_setting", "type = 'ifpush' ", null,
				null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			int data = (cur.isNull(columnIndex)) ? 1 : cur.getInt(columnIndex);
			flag = (data == 1);
		}
		cur.close();
		return flag;
	}

	public boolean isIfSendMsg() {// 是否接收、发送陌生人消息

		// Same defaults as isIfPush; SendMsgPrivacyCallback writes this row only after its request
		// reports success.
		boolean flag = true;
		Cursor cur = dbHelper.queryRecords("app_setting", "type = 'ifsendmsg' ", null,
				null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			int data = (cur.isNull(columnIndex)) ? 1 : cur.getInt(columnIndex);
			flag = (data == 1);
		}
		cur.close();
		return flag;

	}

	public boolean isAddFriendSetting() {// 添加好友的设置
		// Same defaults as isIfPush; AddFriendPrivacyCallback writes this row only after its
		// request reports success.
		boolean flag = true;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'addfriendsetting' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			int data = (cur.isNull(columnIndex)) ? 1 : cur.getInt(columnIndex);
			flag = (data == 1);
		}
		cur.close();
		return flag;

	}

	public void setCommonList(JSONArray emails) {

		ContentValues values = new ContentValues();
		// emails must not be null, since toString is called on it; the array is stored as its JSON
		// text.
		values.put("content", emails.toString());
		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'common_list' ", null);
		if (ret <= 0) {
			values.put("type", "common_list");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	public String getCommonList() {

		// Returns the raw JSON text, or null when there is no row or content is null; parsing is
		// left to the caller.
		String data = null;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'common_list' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			if (!cur.isNull(columnIndex))
				data = cur.getString(columnIndex);
		}
		cur.close();

		return data;
	}

	public JSONArray getImBackupServerNormal() {

		JSONArray ret = null;

		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'imbackupservernormal' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			String data = (cur.isNull(columnIndex)) ? null : cur.getString(columnIndex);

			if (data != null) {
				// Text that is not a valid JSON array yields null instead of an exception, so a
				// caller sees malformed and missing values the same way.
				try {
					ret = new JSONArray(data);
				} catch (Exception e) {
					ret = null;
				}
			}
		}
		cur.close();

		return ret;
	}

	public void setImBackupServerNormal(JSONArray emails) {
		// A null array is ignored and leaves any stored value in place, so this setter cannot
		// clear the row.
		if (emails != null) {
			ContentValues values = new ContentValues();
			values.put("content", emails.toString());
			int ret = dbHelper.updateRecord("app_setting", values,
					"type = 'imbackupservernormal' ", null);
			if (ret <= 0) {

				values.put("type", "imbackupservernormal");

				dbHelper.insertRecord("app_setting", null, values);
			}
		}

	}

	public JSONObject getImServerNormal() {
		JSONObject ret = null;

		Cursor cur = dbHelper.queryRecords("app_setting", "type = 'imservernormal' ",
				null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			String data = (cur.isNull(columnIndex)) ? null : cur.getString(columnIndex);

			if (data != null) {
				// Same fallback as getImBackupServerNormal: malformed text returns null rather
				// than throwing.
				try {
					ret = new JSONObject(data);
				} catch (Exception e) {
					ret = null;
				}
			}
		}
		cur.close();

		return ret;
	}

	public void setImServerNormal(JSONObject emails) {
		if (emails != null) {
			ContentValues values = new ContentValues();
			values.put("content", emails.toString());
			int ret = dbHelper.updateRecord("app_setting", values,
					"type = 'imservernormal' ", null);
			if (ret <= 0) {

				values.put("type", "imservernormal");

				dbHelper.insertRecord("app_setting", null, values);
			}
		}
	}

	public int getLikeMeCount() {

		// Zero when there is no row or the content is null, so a stored 0 and an unset count look
		// alike.
		int count = 0;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'like_me_count' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			if (!cur.isNull(columnIndex))
				count = cur.getInt(columnIndex);
		}
		cur.close();

		return count;
	}

	public void setLikeMeCount(int count) {

		ContentValues values = new ContentValues();
		values.put("content", count);
		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'like_me_count' ", null);
		if (ret <= 0) {
			values.put("type", "like_me_count");

			dbHelper.insertRecord("app_setting", null, values);
		}

	}

	public int getSearchFilter() {
		int count = 0;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'search_filter' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			if (!cur.isNull(columnIndex))
				count = cur.getInt(columnIndex);
		}
		cur.close();

		return count;
	}

	public void setSearchFilter(int filter) {

		ContentValues values = new ContentValues();
		// Any int is stored as given; getSearchFilter returns 0 when unset, so a saved 0 cannot be
		// told apart from no filter saved.
		values.put("content", filter);
		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'search_filter' ", null);
		if (ret <= 0) {
			values.put("type", "search_filter");

			dbHelper.insertRecord("app_setting", null, values);
		}

	}

	public String getLikeMeFilter() {

		String data = null;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'like_me_filter' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			if (!cur.isNull(columnIndex))
				data = cur.getString(columnIndex);
		}
		cur.close();

		return data;
	}

	public void setLikeMeFilter(String e) {

		ContentValues values = new ContentValues();
		// A null e is put as a null value, so getLikeMeFilter then returns null, the same as when
		// nothing was ever saved.
		values.put("content", e);
		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'like_me_filter' ", null);
		if (ret <= 0) {
			values.put("type", "like_me_filter");

			dbHelper.insertRecord("app_setting", null, values);
		}

	}

	public int setShareCount(int count) {// 设置当前可以查看的分享条数

		ContentValues values = new ContentValues();
		values.put("content", count);
		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'share_count' ", null);
		if (ret <= 0) {
			values.put("type", "share_count");

			dbHelper.insertRecord("app_setting", null, values);
		}

		// Returns the count it was given, not the number of rows updateRecord changed.
		return count;
	}

	public int getShareCount() {// 取得当前可以查看的Share条数
		int count = 0;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'share_count' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			if (!cur.isNull(columnIndex))
				count = cur.getInt(columnIndex);
		}
		cur.close();

		return count;
	}

	public int setAboutmeShareCount(int count) {// 关于我分享条数设置

		ContentValues values = new ContentValues();
		values.put("content", count);
		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'aboutme_share_count' ", null);
		if (ret <= 0) {
			values.put("type", "aboutme_share_count");

			dbHelper.insertRecord("app_setting", null, values);
		}

		// Like setShareCount, echoes the input count rather than any database result.
		return count;
	}

	public int getAboutmeShareCount() {// 取得关于我分享条数

		int count = 0;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'aboutme_share_count' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			if (!cur.isNull(columnIndex))
				count = cur.getInt(columnIndex);
		}
		cur.close();

		return count;
	}

	/**
	 * imei号
	 * 
	 * @param key
	 */
	public void setImei(String key) {
		// Null or empty keys are skipped, so they neither overwrite nor clear an IMEI already
		// stored.
		if (key != null && key.length() > 0) {
			ContentValues values = new ContentValues();
			values.put("content", key);

			int ret = dbHelper.updateRecord("app_setting", values,
					"type = 'imei' ", null);
			if (ret <= 0) {
				values.put("type", "imei");

				dbHelper.insertRecord("app_setting", null, values);
			}
		}
	}

	/**
	 * imei号
	 * 
	 * @return
	 */
	public String getImei() {
		String data = null;
		Cursor cur = dbHelper.queryRecords("app_setting", "type = 'imei' ", null,
				null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			if (!cur.isNull(columnIndex))
				data = cur.getString(columnIndex);
		}
		cur.close();

		return data;
	}

	/**
	 * send_share_error
	 * 
	 * @param is
	 */
	public void setSendShareError(boolean is) {
		ContentValues values = new ContentValues();
		// Text flag; isSendShareError treats a missing row or a null content as false.
		values.put("content", is ? "1" : "0");

		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'send_share_error' ", null);
		if (ret <= 0) {
			values.put("type", "send_share_error");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	/**
	 * send_share_error
	 * 
	 * @return
	 */
	public boolean isSendShareError() {
		boolean data = false;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'send_share_error' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			String str = (cur.isNull(columnIndex)) ? "0" : cur
					.getString(columnIndex);
			data = str.equals("1");
		}

		cur.close();

		return data;
	}

	public void setLastLoginAccount(String account, String area) {

		ContentValues values = new ContentValues();
		// Saved as area, a colon, then account: area "1" with account "user01" becomes "1:user01",
		// and getLastLoginAccount returns that combined text. A null area or account appears as
		// the text "null".
		values.put("content", area + ":" + account);
		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'last_login_account' ", null);
		if (ret <= 0) {
			values.put("type", "last_login_account");

			dbHelper.insertRecord("app_setting", null, values);
		}

	}

	public String getLastLoginAccount() {
		String data = null;
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'last_login_account' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			if (!cur.isNull(columnIndex))
				data = cur.getString(columnIndex);
		}
		cur.close();

		return data;

	}

	/**
	 * sdk_config
	 * 
	 * @param key
	 */
	public void setSdkConfig(String key) {
		ContentValues values = new ContentValues();
		// Unlike setImei, a null or empty key is written as a null content rather than skipped, so
		// getSdkConfig afterwards returns null.
		if (key != null && key.length() > 0) {
			values.put("content", key);
		} else {
			values.putNull("content");
		}

		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'sdk_config' ", null);
		if (ret <= 0) {
			values.put("type", "sdk_config");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	/**
	 * sdk_config
	 * 
	 * @return
	 */
	public String getSdkConfig() {
		String data = null;
		Cursor cur = dbHelper.queryRecords("app_setting", "type = 'sdk_config' ",
				null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			if (!cur.isNull(columnIndex))
				data = cur.getString(columnIndex);
		}
		cur.close();

		return data;
	}

	/**
	 * Closes the grouping opened by beginTransaction; setTransactionSuccessful is the call that
	 * marks its writes as succeeded, so it comes before this one.
	 */
	public void endTransaction() {
		dbHelper.endTransaction();
	}

	/**
	 * Delegates to InfoStorage.markTransactionSuccessful; call it after the grouped writes and
	 * before endTransaction.
	 */
	public void setTransactionSuccessful() {
		dbHelper.markTransactionSuccessful();
	}

	public void setUploadContact() {
		ContentValues values = new ContentValues();
		// One-way flag: it only writes "1", and no method in this class writes "0" to this type,
		// so isUploadContact stays true once set.
		values.put("content", "1");
		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'isuploadContact' ", null);
		if (ret <= 0) {
			values.put("type", "isuploadContact");
			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	/**
	 * True only when the stored text is "1"; a missing row or null content falls back to "0" and
	 * gives false.
	 */
	public boolean isUploadContact() {
		String isuploadContact = "0";

		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'isuploadContact' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			isuploadContact = (cur.isNull(columnIndex)) ? "0" : cur
					.getString(columnIndex);
		}
		cur.close();
		return isuploadContact.equals("1");
	}

	public void setFriendsListLoad() {
		ContentValues values = new ContentValues();
		// Same one-way "1" write as setUploadContact, read back by isFriendsListLoad.
		values.put("content", "1");
		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'friends_list_load' ", null);
		if (ret <= 0) {
			values.put("type", "friends_list_load");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}

	public boolean isFriendsListLoad() {
		String ret = "0";
		Cursor cur = dbHelper.queryRecords("app_setting",
				"type = 'friends_list_load' ", null, null);
		if (cur.moveToFirst()) {
			int columnIndex = cur.getColumnIndex("content");
			ret = (cur.isNull(columnIndex)) ? "0" : cur.getString(columnIndex);
		}
		cur.close();

		// Compared as text, so only exactly "1" counts as loaded.
		return ret.equals("1");
	}

	public void setBlackListLoad() {
		ContentValues values = new ContentValues();
		// Same one-way "1" write as setFriendsListLoad, stored under the type black_list_load.
		values.put("content", "1");
		int ret = dbHelper.updateRecord("app_setting", values,
				"type = 'black_list_load' ", null);
		if (ret <= 0) {
			values.put("type", "black_list_load");

			dbHelper.insertRecord("app_setting", null, values);
		}
	}
}
