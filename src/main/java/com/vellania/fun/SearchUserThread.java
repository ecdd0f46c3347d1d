/*
 * Runs one user search off the main thread and reports through the handler. A "success" response
 * sends what 1 with data.list, falling back to data.recommend when the list is missing or empty,
 * and any other flag sends 0. An empty body or any exception sends -1 when
 * HttpUtils.getRetryCount() is 1 and 0 otherwise.
 */
package com.vellania.fun;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchUserThread extends Thread {
    final SearchManager manager;
	private final Context context;
	private final String content;
	private final String userContent;
	private final String extContent;
	private final int sortType;
	private final String locationStr;
	private final String deviceId;
	private final android.os.Handler handler;
	
	SearchUserThread(SearchManager manager, Context context, String content, String userContent, String extContent, int sort, String location, String deviceId,  Handler handler){
		this.manager = manager;
		this.context = context;
		this.content = content;
		this.userContent = userContent;
		this.extContent = extContent;
		this.sortType = sort;
		this.locationStr = location;
		this.deviceId = deviceId;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			String url = ApiRequestBuilder.buildSearchUserUrl(context, content, userContent, extContent, sortType, locationStr, deviceId);
			byte[] data = HttpUtils.getData(url);
			if(data != null && data.length > 0){
				// Decoded with the platform default charset.
				String response = new String(data);
				LogUtil.logVerbose("SearchUser", response);
				JSONObject object = new JSONObject(response);
				String flag = VellaniaUtils.getJsonString(object, "flag");
				if(flag != null && flag.equals("success")){					
					object = VellaniaUtils.getJsonObject(object, "data");
					JSONArray users = VellaniaUtils.getJsonArray(object, "list");
					Message msg = handler.obtainMessage();
					msg.what = 1;
					// arg1 marks recommendations: 0 for the list, 1 for the fallback.
					msg.arg1 = 0;
					
					if(users == null || users.length() == 0){
						users = VellaniaUtils.getJsonArray(object, "recommend");
						msg.arg1 = 1;
					}
					
					// Example: an empty list and a recommend array of three users sends those
					// users with arg1 1; when both are empty, the empty recommend array is sent
					// with arg1 0, so an empty result is never flagged as recommended.
					if(users == null || users.length() == 0){
						msg.arg1 = 0;
					}
					
					msg.obj = users;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(0);
				}
			} else {
				if(1 == HttpUtils.getRetryCount()){
					handler.sendEmptyMessage(-1);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		} catch (Exception e){
			if(1 == HttpUtils.getRetryCount()){
				handler.sendEmptyMessage(-1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}
}
