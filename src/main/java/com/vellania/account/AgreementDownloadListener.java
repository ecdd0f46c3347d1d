package com.vellania.account;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Downloads started from the page are handed to the browser.
 */
class AgreementDownloadListener implements DownloadListener {
	final RegistratioAgreement agreement;

	AgreementDownloadListener(final RegistratioAgreement agreement) {
		this.agreement = agreement;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		agreement.startActivity(intent);
	}
}
