/*
 * Steers page loading for VellaniaPushSetting. Page start and finish toggle the loading view and
 * set a shortened page title. URLs that begin with the action prefix are cut short and handed to
 * handleUrlAction before the activity exits. Link clicks are split by scheme into local commands,
 * same-window or new-window http loads, and other actions, so the WebView never loads a non-null
 * link by itself.
 */
package com.vellania.engine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellania.core.CommonClass;
import com.vellania.util.LogUtil;

class PushSettingWebViewClient extends WebViewClient {

	final VellaniaPushSetting activity;

	PushSettingWebViewClient(VellaniaPushSetting context) {

		super();
		activity = context;

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (activity.loadingView != null) {
			activity.loadingView.setVisibility(View.GONE);
		}

		String titleString = view.getTitle();

		// Titles longer than 8 characters are cut to 8 and given an ellipsis, so "Notification
		// Settings" becomes "Notifica..."; a null title passes through unchanged.
		if (titleString != null && titleString.length() > 8) {
			titleString = titleString.substring(0, 8);
			titleString += "...";
		}

		activity.setActionBarTitle(titleString);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		boolean findResult = false;

		if (url != null) {
			findResult = url.startsWith("http://action.vellania/");

			// The load is stopped and blanked before the action runs, and the super call and
			// loading view are skipped, so the action page is never shown.
			if (findResult) {
				if (activity.webView != null) {
					activity.webView.stopLoading();
					activity.webView.clearView();
				}

				String urlDeal = url.replace("http://action.vellania/", "");
				activity.handleUrlAction(urlDeal);
				activity.Exit();
			}

		}

		if (!findResult) {
			super.onPageStarted(view, url, favicon);

			if (activity.loadingView != null) {
				activity.loadingView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		if (activity.loadingView != null) {
			activity.loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Stays true for any non-null URL, which tells the WebView not to load it itself; http
		// targets are loaded through loadUrl after CommonClass.GetReplaceUrl rewrites them.
		boolean result = true;

		if (url != null) {

			if (url.startsWith("local")) {

				if (url.startsWith("local:openpersonpage:")) {
					LogUtil.logVerbose("a", "local:openpersonpage:");
				} else if (url.startsWith("local:recommend:")) {
					activity.openShareActivity();
				} else if (url.startsWith("local:invite:")) {
					LogUtil.logVerbose("a", "local:invite:");
				} else if (url.startsWith("local:delete:")) {
					LogUtil.logVerbose("a", "local:delete:");
				} else if (url.startsWith("local:join:")) {
					LogUtil.logVerbose("a", "local:join:");
				}
			} else {
				if (url.startsWith("http")) {

					// 特殊处理，当系统连接后加上 target=_blank
					if (url.endsWith("target=_blank")) {
						// Opens another VellaniaPushSetting for a result; if that screen finishes
						// with gotoindex set, this activity's DoRequestCode exits as well.
						Intent intent = new Intent(activity,
								VellaniaPushSetting.class);
						intent.putExtra("TITLE", "");
						intent.putExtra(
								"URL",
								CommonClass.GetReplaceUrl(url,
										activity));
						intent.putExtra("fullscreen", true);

						activity.startActivityForResult(intent,
								activity.requestCode);
					} else {

						url = CommonClass.GetReplaceUrl(url,
								activity);
						activity.webView.loadUrl(url);

					}
				} else {
					activity.handleUrlAction(url);
				}

			}
		} else {

			activity.setProgress(0);
			result = super.shouldOverrideUrlLoading(view, url);
		}

		return result;
	}
}
