package com.vellania.dynamic;

import static com.vellania.core.CommonClass.*;

class DynamicRequestThread extends Thread {
	final DynamicListLoader manager;
	private final String url;
	private final DynamicLoadCallback callback;
	private final ListenerRegistry cache;
	
	DynamicRequestThread(DynamicListLoader manager, String url, DynamicLoadCallback callback,
							ListenerRegistry cache) {
		this.manager = manager;
		this.url = url;
		this.callback = callback;
		this.cache = cache;
	}
	
	@Override
	public void run() {
		super.run();
		// A null or empty URL reports onEmpty without any request.
		if (url != null && url.length() > 0) {
			try {
				byte[] data = GetDataFromUrl(url);
				int result = manager.handleListResponse(callback, data, cache);
				// Keeps the spinner up for at least about 2 s. A reply in under 2000 ms waits
				// only for the rest of the 2000 ms.
				long timeSpan = getCurrentTime() - manager.lastRequestTime;
				if (timeSpan < 2000) {
					sleep(2000 - timeSpan);
				}
				
				if (callback != null) {
					callback.onLoaded(result, manager.refreshing);
				}
			} catch (Exception e) {
				// Any exception, from the network, parsing or the callback, takes the delayed
				// offline/failed path.
				manager.notifyAfterDelay(callback);
				e.printStackTrace();
			}
			
		} else {
			if (callback != null) {
				callback.onEmpty();
			}
		}
	}
}
