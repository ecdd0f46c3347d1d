/*
 * Background thread that fetches comment JSON from a URL and hands the parsed response to the
 * comment adapter. It then posts a footer update to the UI thread and messages the detail view.
 */
package com.vellania.dynamic;

import com.vellania.core.CommonClass;

import org.json.JSONArray;
import org.json.JSONObject;

class DataLoadThread extends Thread {
	final DynamicContentDetailView view;
	private final String url;
	
	DataLoadThread(final DynamicContentDetailView view, 
			final String url) {
		super();
		this.view = view;
		this.url = url;
	}

	@Override
	public void run() {
		if (url != null) {
			try {
				// Any failure while fetching, parsing or handling lands in the catch, which sends
				// MSG_SHOW_EMPTY_BOTTOM instead of MSG_SHOW_EMPTY_TOP.
				String ret = CommonClass.bytes2String(CommonClass.GetDataFromUrl(url));
				JSONObject result = new JSONObject(ret);
				view.commentAdapter.handleResponse(view, view.dynamicId, result);
				
				JSONObject data = CommonClass.getJSONObject(result, "data");
				JSONArray list = CommonClass.getJSONArray(data, "list");

				// Footer changes go through post because this code runs off the UI thread.
				view.footerView.post(new FooterUpdateTask(this, list));
				view.SendEmptyMessage(view.MSG_SHOW_EMPTY_TOP);
				
			} catch (Exception e) {
				e.printStackTrace();
				view.SendEmptyMessage(view.MSG_SHOW_EMPTY_BOTTOM);
			}
		}
	}
}
