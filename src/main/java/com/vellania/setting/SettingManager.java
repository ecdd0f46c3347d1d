/*
 * Entry point for the account settings calls. Each public setter builds a result Handler and a
 * worker Thread, starts the thread and returns at once, so the outcome arrives later through the
 * caller's callback. loadConfig is different: it posts device information and reads the server
 * configuration on the calling thread, then saves the formal and backup server entries in
 * AppSettingStore.
 */
package com.vellania.setting;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingManager {
	
	static SettingManager instance = null;
	
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static SettingManager getInstance() {
		if(instance == null)
			instance = new SettingManager();
		return instance;
	}

	public void checkVersion(Context context, String vName, final VersionCallback callback) {
        // The handler is built here, on the caller's thread and before the worker starts, so
        // results are delivered on that thread's Looper; a thread with no Looper makes the Handler
        // constructor throw.
        Handler handler = new VersionHandler(this, callback);
        VersionTask task = new VersionTask(this, context, vName, handler);
        task.start();
	}

	public void addFriend(Context context, boolean add, final AddFriendCallback callback) {
        Handler handler = new AddFriendHandler(this, callback);
        AddFriendTask task = new AddFriendTask(this, context, add, handler);
        task.start();
	}

	public void setPush(Context context, boolean enable, final PushCallback callback) {
        Handler handler = new PushHandler(this, callback);
        PushTask task = new PushTask(this, context, enable, handler);
        task.start();
	}

	public void setStrangerMsg(Context context, boolean enable, final StrangerCallback callback) {
        Handler handler = new StrangerHandler(this, callback);
        StrangerTask task = new StrangerTask(this, context, enable, handler);
        task.start();
	}
	/**
	 * Returns true only when the reply's "flag" is "success" and its "data" object is present. A
	 * null payload, an empty reply, any other flag or any exception, including JSON errors, yields
	 * false. The request runs on the calling thread, not on a worker.
	 */
	public boolean loadConfig(Context context) {
		boolean ok = false;
		try {
			byte[] data = ApiRequestBuilder.buildDeviceInfoPayload(context);
			if(data != null) {
				data = HttpUtils.postData(ApiRequestBuilder.buildGetNewConfigUrl(context), data, HttpUtils.getMultipartContentType());
				if(data != null && data.length > 0) {
					String result = new String(data);
					LogUtil.logVerbose("getConfig", result);
					JSONObject json = new JSONObject(result);
					String flag = VellaniaUtils.getJsonString(json, "flag");
					if(flag != null && flag.equals("success")) {
						json = VellaniaUtils.getJsonObject(json, "data");
						if(json != null) {
							JSONObject server = VellaniaUtils.getJsonObject(json, "server");
							JSONObject formal = VellaniaUtils.getJsonObject(server, "formal");
							JSONArray backup = VellaniaUtils.getJsonArray(server, "backup");

							// Both server entries are written without checks of their own, and ok
							// becomes true only after both setters return without throwing.
							AppSettingStore.getInstance(context).setImBackupServerNormal(backup);
							AppSettingStore.getInstance(context).setImServerNormal(formal);
							ok = true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return ok;
	}
}
