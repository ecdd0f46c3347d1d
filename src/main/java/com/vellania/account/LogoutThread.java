/*
 * Signs out off the main thread by fetching the logout URL with HttpUtils.getData. It posts 1 to
 * the Handler when the reply's flag is "success", and otherwise posts 0 or -1.
 */
package com.vellania.account;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class LogoutThread extends Thread {
	private final Context context;
	private final Handler handler;
	final AccountManager accountRef;

	LogoutThread(AccountManager accountManager, Context context, Handler handler) {
		this.accountRef = accountManager;
		this.context = context;
		this.handler = handler;
	}

	public void run() {
		super.run();
		try {
			// The device payload is never sent; it only acts as a gate, since a null result stops
			// the request.
			byte[] deviceData = ApiRequestBuilder.buildDeviceInfoPayload(context);
			if (deviceData != null) {
				byte[] response = HttpUtils.getData(ApiRequestBuilder.buildLogoutUrl(context));
				if (response != null && response.length > 0) {
					String responseStr = new String(response);
					LogUtil.logVerbose("logout", responseStr);

					JSONObject json = new JSONObject(responseStr);
					String flag = VellaniaUtils.getJsonString(json, "flag");
					if (flag != null && flag.equals("success")) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				} else if (1 == HttpUtils.getRetryCount()) {
					handler.sendEmptyMessage(-1);
				} else {
					handler.sendEmptyMessage(0);
				}
			} else if (1 == HttpUtils.getRetryCount()) {
				handler.sendEmptyMessage(-1);
			} else {
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			if (1 == HttpUtils.getRetryCount()) {
				handler.sendEmptyMessage(-1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}
}
