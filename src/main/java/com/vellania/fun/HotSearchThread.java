/*
 * Fetches one page of hot search words on a background thread and reports the outcome through the
 * handler. A response whose flag is "success" sends its data.list array as what 1, and any other
 * flag sends 0. An empty or missing body, or any exception including a JSON parse error, sends -1
 * when HttpUtils.getRetryCount() is 1 and 0 otherwise.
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

class HotSearchThread extends Thread {
    final SearchManager manager;
	private final Context context;
	private final int cityCode;
	private final int pageIndex;
	private final android.os.Handler handler;
	
	HotSearchThread(SearchManager manager, Context context, int cityCode, int pageIndex,  Handler handler){
		this.manager = manager;
		this.context = context;
		this.cityCode = cityCode;
		this.pageIndex = pageIndex;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			String url = ApiRequestBuilder.buildCommonListUrl(context, cityCode, pageIndex);
			byte[] data = HttpUtils.getData(url);
			if(data != null && data.length > 0){
				// Decoded with the platform default charset.
				String response = new String(data);
				LogUtil.logVerbose("getCommon", response);
				JSONObject obj = new JSONObject(response);
				String flag = VellaniaUtils.getJsonString(obj, "flag");
				if(flag != null && flag.equals("success")){
					obj = VellaniaUtils.getJsonObject(obj, "data");
					JSONArray words = VellaniaUtils.getJsonArray(obj, "list");
					// obtainMessage ties the message to this handler, so sendMessage hands it to
					// the handler's thread.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = words;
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
