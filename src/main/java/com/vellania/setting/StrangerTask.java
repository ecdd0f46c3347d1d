/*
 * Sends the setting that decides whether strangers may send messages, on a worker thread, and
 * reports 1, 0 or -1 to the Handler. Only a JSON reply whose "flag" equals "success" gives 1. An
 * empty reply or a thrown exception gives -1 when HttpUtils.getRetryCount() is 1, and 0 otherwise.
 */
package com.vellania.setting;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class StrangerTask extends Thread {

	private final Handler handler;
	private final boolean enabled;
	private final Context context;
	
	StrangerTask(SettingManager manager, Context context, boolean enabled, Handler handler) {
		this.context = context;
		this.enabled = enabled;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			byte[] data = HttpUtils.getData(ApiRequestBuilder.buildSetStrangerSendMsgUrl(context, enabled));
			if(data != null && data.length > 0) {
				String result = new String(data);
				LogUtil.logVerbose("setStrangerSendMsg", result);
				
				JSONObject json = new JSONObject(result);
				String flag = VellaniaUtils.getJsonString(json, "flag");
				if(flag != null && flag.equals("success")) {
					handler.sendEmptyMessage(1);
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
			// A reply that is not valid JSON also ends up here, so it is classed by the retry
			// count, just like an empty reply.
			if(1 == HttpUtils.getRetryCount()) {
				handler.sendEmptyMessage(-1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}
}
