/*
 * Asks the server on a background thread whether an account is already registered and reports the
 * answer to a Handler as a message code. A "success" flag gives 1 when data.ifregister is 1 and 2
 * otherwise. "account_error" gives 3, and any other flag gives 0. An empty body or any exception
 * gives -1 when HttpUtils.getRetryCount() returns 1, and 0 otherwise.
 */
package com.vellania.account;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class CheckRegisterThread extends Thread {
	private final Context context; 
	private final String account;
	private final String password;
	private final Handler handler;
	final AccountManager accountController;
	
	CheckRegisterThread(final AccountManager accountController, Context context, String account, String password, Handler handler) {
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
			byte[] bytes = HttpUtils.getData(ApiRequestBuilder.buildCheckIfRegisterUrl(context, account, password));
			if (bytes != null && bytes.length > 0) {
				// new String(bytes) decodes the body with the platform default charset.
				String jsonResponse = new String(bytes);
				LogUtil.logVerbose("checkIfRegister", jsonResponse);
				
				JSONObject json = new JSONObject(jsonResponse);
				
				String flag = VellaniaUtils.getJsonString(json, "flag");
				if (flag != null && flag.equals("success")) {
					JSONObject dataJson = VellaniaUtils.getJsonObject(json, "data");
					
					// Any parsed value other than 1, including 0, is reported as code 2.
					int ifregister = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(dataJson, "ifregister"));
					
					// 1 means the account is already registered
					if (ifregister == 1) {
						handler.sendEmptyMessage(1);
					} 
					else {
						handler.sendEmptyMessage(2);
					}
				}
				else if(flag != null && flag.equals("account_error")) {
					handler.sendEmptyMessage(3);
				}
				else {
					handler.sendEmptyMessage(0);
				}
			} else {
				// The choice between -1 and 0 depends only on whether the retry count equals 1,
				// the same rule the catch block uses.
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
