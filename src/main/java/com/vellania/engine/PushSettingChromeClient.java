/*
 * Routes WebView chrome events back to the owning VellaniaPushSetting: a script closing the window
 * exits the activity, and load progress drives its progress bar.
 */
package com.vellania.engine;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PushSettingChromeClient extends WebChromeClient {
	final VellaniaPushSetting activity;

	PushSettingChromeClient(VellaniaPushSetting context) {

		super();
		activity = context;

	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);

		activity.Exit();
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

		// At 100 the bar is hidden; 1 to 99 show it if needed and set the value; 0 leaves the bar
		// as it is.
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.INVISIBLE);
		} else if (newProgress > 0) {

			if (activity.progressBar.getVisibility() == View.GONE
					|| activity.progressBar.getVisibility() == View.INVISIBLE) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}

			activity.progressBar.setProgress(newProgress);
		}
	}

}
