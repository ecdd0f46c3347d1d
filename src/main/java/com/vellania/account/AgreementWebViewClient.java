/*
 * Steers page loads in the agreement WebView, showing the loading view when a page starts and
 * hiding it when the page finishes or an error occurs, and setting the action bar title. Pages
 * under the action prefix are stopped and passed to handleUrl without the prefix, then the screen
 * closes. Other http links get common parameters injected and either load in place or, when they
 * end in target=_blank, open full-screen in a new agreement activity. Links with other schemes go
 * to handleUrl.
 */
package com.vellania.account;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellania.util.ApiRequestBuilder;

class AgreementWebViewClient extends WebViewClient {
	final RegistratioAgreement agreement;
	
	AgreementWebViewClient(final RegistratioAgreement agreement) {
		this.agreement = agreement;
	}
	@Override
	public void onPageFinished(WebView view, final String url) {
		super.onPageFinished(view, url);

		if (agreement.loadingView != null) {
			agreement.loadingView.setVisibility(View.GONE);
		}

		String title = view.getTitle();
		// An explicit agreement.title wins; otherwise a page title longer than 8 characters is cut
		// to its first 8 plus "...", so "Terms of Service" becomes "Terms of...", and shorter or
		// null titles pass through unchanged.
		agreement.setActionBarTitle(agreement.title != null ? agreement.title : title != null && title.length() > 8 ? title.substring(0, 8) + "..."
				: title);
	}

	@Override
	public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
		// A URL made of the prefix followed by "login" reaches handleUrl as "login";
		// super.onPageStarted is skipped for these URLs.
		if (url != null && url.startsWith("http://action.portal.example/")) {
			if (agreement.webView != null) {
				agreement.webView.stopLoading();
				agreement.webView.clearView();
			}
			url = url.replace("http://action.portal.example/", "");
			agreement.handleUrl(url);
			agreement.closeAgreement();
		} else {
			super.onPageStarted(view, url, favicon);
			if (agreement.loadingView != null) {
				agreement.loadingView.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		if (agreement.loadingView != null) {
			agreement.loadingView.setVisibility(View.GONE);
		}
	}

	// Links ending in target=_blank open in a new agreement screen, other http links load in place
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true for URLs starting with "local" makes the WebView drop them without
		// loading anything.
		if (url != null && url.startsWith("local")) {
			return true;
		} else if (url == null) {
			// A null URL resets the screen's progress to 0 and leaves the decision to the default
			// handling.
			agreement.setProgress(0);
			return super.shouldOverrideUrlLoading(view, url);
		} else if (url != null && url.startsWith("http")) {
			if (url.endsWith("target=_blank")) {
				Intent intent = new Intent(agreement, RegistratioAgreement.class);
				intent.putExtra("title", "");
				intent.putExtra("url", ApiRequestBuilder.injectCommonParams(agreement, url));
				intent.putExtra("fullscreen", true);
				// The new screen is started for a result with the agreement's own requestCode.
				agreement.startActivityForResult(intent, agreement.requestCode);
			} else {
				agreement.webView.loadUrl(ApiRequestBuilder.injectCommonParams(agreement, url));
			}
			return true;
		} else {
			agreement.handleUrl(url);
			return true;
		}
	}

}
