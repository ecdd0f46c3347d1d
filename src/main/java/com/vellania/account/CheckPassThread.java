/*
 * Checks a password against the server off the main thread and reports the outcome to a Handler as
 * an empty message code. On flag "success" it saves the returned token through AccountManager2 and
 * then posts 1. Flag "auth" posts 2, and any other flag posts 0.
 */
package com.vellania.account;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class CheckPassThread extends Thread {
	final AccountManager accountRef;
	private final Context context;
	private final String password;
	private final Handler handler;

	CheckPassThread(AccountManager accountManager, Context context, String password, Handler handler) {
		this.accountRef = accountManager;
		this.context = context;
		this.password = password;
		this.handler = handler;
	}

	public void run() {
		super.run();
		try {
			String url = ApiRequestBuilder.buildCheckPassUrl(context, password);
			byte[] response = HttpUtils.getData(url);
			// An empty or missing body, like any exception below, is reported as -1 only when
			// HttpUtils.getRetryCount() is exactly 1, and as 0 otherwise.
			if (response != null && response.length > 0) {
				String responseString = new String(response);
				LogUtil.logVerbose("checkPass", responseString);

				JSONObject json = new JSONObject(responseString);
				String flag = VellaniaUtils.getJsonString(json, "flag");
				if (flag != null && flag.equals("success")) {
					JSONObject data = VellaniaUtils.getJsonObject(json, "data");
					String token = VellaniaUtils.getJsonString(data, "token");
					// The token is stored before code 1 is posted, so it is already saved when the
					// listener's onSuccess runs.
					AccountManager2.getInstance(context).updateToken(token);

					this.handler.sendEmptyMessage(1);
				} else if (flag != null && flag.equals("auth")) {
					this.handler.sendEmptyMessage(2);
				} else {
					this.handler.sendEmptyMessage(0);
				}
			} else if (1 == HttpUtils.getRetryCount()) {
				this.handler.sendEmptyMessage(-1);
			} else {
				this.handler.sendEmptyMessage(0);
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
