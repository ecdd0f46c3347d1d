/*
 * Background thread, started on each touch-down, that hides the scroll-to-top button through the
 * handler once scrolling settles.
 */
package com.vellania.engine;

class ScrollIdleWatcher extends Thread {
	final VellaniaPushSetting activity;

	ScrollIdleWatcher(VellaniaPushSetting context) {

		super();
		activity = context;
	}

	@Override
	public void run() {
		try {
			while (true) {
				if (activity.webView != null) {
					int scrollY = activity.webView.getScrollY();
					sleep(5000);
					// Stops after one post when the offset held still over the wait, or was 0
					// although the touch began below the top; otherwise it samples again.
					if ((scrollY == 0 && !activity.atTop)
							|| scrollY == activity.webView.getScrollY()) {
						activity.handler.sendEmptyMessage(0);
						break;
					}

				}

			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
