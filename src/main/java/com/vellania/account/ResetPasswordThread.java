/*
 * Requests a password reset for an account on a background thread and reports the result to a
 * Handler. It sends 1 when the response flag is "success" and 0 for any other flag. An empty body
 * or an exception sends -1 when HttpUtils.getRetryCount() returns 1, and 0 otherwise.
 */
package com.vellania.account;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class ResetPasswordThread extends Thread {
	private final Context context;
	private final String account;
	private final String password;
	private final Handler handler;
	final AccountManager accountController;
	
	ResetPasswordThread(final AccountManager accountController, Context context, String account, String password, Handler handler) {
		this.accountController = accountController;
		this.context = context;
		this.account = account;
		this.password = password;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		
		try {
			byte[] bytes = HttpUtils.getData(ApiRequestBuilder.buildResetPasswordUrl(context, account, password));
			if (bytes != null && bytes.length > 0) {
				String jsonResponse = new String(bytes);
				LogUtil.logVerbose("resetPassword", jsonResponse);
				
				// A body that is not valid JSON throws here and is handled by the catch block in
				// the same way as a failed request.
				JSONObject json = new JSONObject(jsonResponse);
				String flag = VellaniaUtils.getJsonString(json, "flag");
				
				if (flag != null && flag.equals("success")) {					
					handler.sendEmptyMessage(1);
				}
				else {
					handler.sendEmptyMessage(0);
				}
			} else {
				if (1 == HttpUtils.getRetryCount()) {
					handler.sendEmptyMessage(-1);
				}
				else {
					handler.sendEmptyMessage(0);
				}
			}
		} catch (Exception e) {
			if (1 == HttpUtils.getRetryCount()) {
				handler.sendEmptyMessage(-1);
			}
			else {
				handler.sendEmptyMessage(0);
			}
		}
	}
}
