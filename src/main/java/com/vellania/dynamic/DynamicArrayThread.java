/*
 * Background thread that refreshes comment and forward counts for the shares in a JSON array. It
 * builds a counts URL, fetches it and lets the loader store the counts, then reports to the
 * callback.
 */
package com.vellania.dynamic;

import static com.vellania.core.CommonClass.*;

import com.vellania.util.ApiRequestBuilder;

import org.json.JSONArray;

class DynamicArrayThread extends Thread {
	final DynamicListLoader manager;
	private final JSONArray array;
	private final DynamicArrayCallback callback;
	
	DynamicArrayThread(DynamicListLoader manager, JSONArray array, DynamicArrayCallback callback) {
		this.manager = manager;
		this.array = array;
		this.callback = callback;
    }
	
	@Override
	public void run() {
		super.run();
		// A null or empty array makes no request and reports onFailed.
		if (array != null && array.length() > 0) {
			try {
				String url = ApiRequestBuilder.buildShareCountsUrl(manager.context, array);
				byte[] data = GetDataFromUrl(url);
				
				manager.parseListBytes(data);
				
				// Pads the wait to 2 s from the stamp loadFromArray set. For example, if the work
				// finished at 600 ms, the thread sleeps 1400 ms.
				long timeSpan = getCurrentTime() - manager.lastRequestTime;
				if (timeSpan < 2000) {
					sleep(2000 - timeSpan);
				}
				
				if (callback != null) {
					callback.onLoaded(array);
				}
			} catch (Exception e) {
				if (callback != null) {
					callback.onFailed();
				}
				
				e.printStackTrace();
			}
		} else {
			if (callback != null) {
				callback.onFailed();
			}
		}
	}
}
