/*
 * Hides the agreement screen's top button whenever any message arrives; the message code and
 * contents are ignored.
 */
package com.vellania.account;

import android.view.View;

class AgreementHandler extends android.os.Handler {
	
	final RegistratioAgreement agreement;

	AgreementHandler(final RegistratioAgreement agreement) {
		this.agreement = agreement;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		agreement.topButton.setVisibility(View.GONE);
	};
}
