/*
 * Hands version-check results from VersionTask to a VersionCallback on the thread that created the
 * handler. Code 1 carries the server's "data" JSONObject in msg.obj. Its fields are unpacked here
 * and passed to onUpdateAvailable. Codes 0 and -1 map to onCheckFailed and onNetworkError.
 */
package com.vellania.setting;

import android.os.Handler;
import android.os.Message;

import com.vellania.util.VellaniaUtils;

import org.json.JSONObject;

class VersionHandler extends Handler {

	private final VersionCallback callback;
	
	VersionHandler(SettingManager manager, VersionCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 1) {
			JSONObject json = (JSONObject) msg.obj;
			// onUpdateAvailable runs for every successful check, whatever ifupdate holds, so the
			// callback must read ifupdate itself; the value is sent as a string and converted with
			// VellaniaUtils.parseInt.
			int ifupdate = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(json, "ifupdate"));
        	String url = VellaniaUtils.getJsonString(json, "url");
        	String vName = VellaniaUtils.getJsonString(json, "versionname");
        	String desc = VellaniaUtils.getJsonString(json, "desc");
        	if(callback != null) {
        		callback.onUpdateAvailable(ifupdate, vName, desc, url);
        	}
		}
		else if(msg.what == 0) {
			if(callback != null)
				callback.onCheckFailed();
		}
		else if(msg.what == -1) {
			if(callback != null)
				callback.onNetworkError();
		}
		else {
			super.handleMessage(msg);
		}
	}

}
