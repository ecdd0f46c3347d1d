/*
 * Changes the password off the main thread by fetching a URL built from the old and new passwords,
 * then posts a result code to the Handler. Flag "success" saves the returned token through
 * AccountManager2 and then posts 1. "orginalpass_error" posts 2, "pass_invalid" posts 3, and any
 * other flag posts 0.
 */
package com.vellania.account;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class UpdatePasswordThread extends Thread {
	final AccountManager accountRef;
	private final Context context;
	private final String originalPassword;
	private final String newPassword;
	private final Handler handler;

	UpdatePasswordThread(AccountManager accountManager, Context context, String originalPassword, String newPassword, Handler handler) {
		this.accountRef = accountManager;
		this.context = context;
		this.originalPassword = originalPassword;
		this.newPassword = newPassword;
		this.handler = handler;
	}

	public void run() {
		super.run();
		try {
			String url = ApiRequestBuilder.buildUpdatePasswordUrl(context, originalPassword, newPassword);
			byte[] response = HttpUtils.getData(url);
			if (response != null && response.length > 0) {
				String responseString = new String(response);
				LogUtil.logVerbose("updatePassword", responseString);

				JSONObject json = new JSONObject(responseString);
				String flag = VellaniaUtils.getJsonString(json, "flag");
				if (flag != null && flag.equals("success")) {
					JSONObject data = VellaniaUtils.getJsonObject(json, "data");
					// The reply carries a new token, which is saved before 1 is posted so it is
					// already stored when onSuccess runs.
					String newToken = VellaniaUtils.getJsonString(data, "token");
					AccountManager2.getInstance(context).updateToken(newToken);

					this.handler.sendEmptyMessage(1);
				} else if (flag != null && flag.equals("orginalpass_error")) {
					this.handler.sendEmptyMessage(2);
				} else if (flag != null && flag.equals("pass_invalid")) {
					this.handler.sendEmptyMessage(3);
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
				this.handler.sendEmptyMessage(-1);
			} else {
				this.handler.sendEmptyMessage(0);
			}
		}
	}
}
