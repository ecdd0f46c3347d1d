/*
 * Checks on a worker thread whether a newer version than vName exists, and reports the result to
 * the Handler. Unlike the other setting tasks, on success it sends the reply's nested "data"
 * object along with code 1. Otherwise it sends 0 for any other flag. An empty reply or an
 * exception gives -1 when HttpUtils.getRetryCount() is 1, and 0 otherwise.
 */
package com.vellania.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class VersionTask extends Thread {

	private final Handler handler;
	private final String vName;
	private final Context context;
	
	VersionTask(SettingManager manager, Context context, String vName, Handler handler) {
		this.context = context;
		this.vName = vName;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			byte[] data = HttpUtils.getData(ApiRequestBuilder.buildCheckVersionUrl(context, vName));
			if(data != null && data.length > 0) {
				String result = new String(data);
				LogUtil.logVerbose("checkVersion", result);
				JSONObject json = new JSONObject(result);
				String flag = VellaniaUtils.getJsonString(json, "flag");
				if(flag != null && flag.equals("success")) {
					json = VellaniaUtils.getJsonObject(json, "data");
					// obtainMessage takes a pooled Message that already targets this handler; the
					// "data" object rides in obj, and VersionHandler casts it back to a
					// JSONObject.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = json;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(0);
				}
				
			} else {
				if(1 == HttpUtils.getRetryCount()) {
					handler.sendEmptyMessage(-1);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		} catch (Exception e) {
			// A non-empty body that is not valid JSON is also caught here, so it is reported by
			// the retry-count rule, not as code 0 by the flag test.
			if(1 == HttpUtils.getRetryCount()) {
				handler.sendEmptyMessage(-1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}
}
