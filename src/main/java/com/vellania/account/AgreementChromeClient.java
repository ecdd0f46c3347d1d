/*
 * Forwards WebView chrome events to the owning RegistratioAgreement screen. A window-close request
 * closes the agreement, and load progress drives its progress bar, which is shown and updated for
 * values from 1 to 99 and hidden at 100.
 */
package com.vellania.account;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AgreementChromeClient extends WebChromeClient {
    final RegistratioAgreement agreement;

    AgreementChromeClient(final RegistratioAgreement agreement) {
        this.agreement = agreement;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);

        agreement.closeAgreement();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // At 100 the bar is made INVISIBLE rather than GONE, so it keeps its layout space; a
        // progress of 0 changes nothing at all.
        if (newProgress == 100) {
            agreement.progressBar.setVisibility(View.INVISIBLE);
        } else if (newProgress > 0) {
            if (agreement.progressBar.getVisibility() == View.GONE || agreement.progressBar.getVisibility() == View.INVISIBLE) {
                agreement.progressBar.setVisibility(View.VISIBLE);
            }

            agreement.progressBar.setProgress(newProgress);
        }
    }
}
