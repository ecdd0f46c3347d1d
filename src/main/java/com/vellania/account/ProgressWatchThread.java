/*
 * Checks the agreement WebView's scroll position against the value taken five seconds earlier.
 * When the position is unchanged, or was 0 while wasAtTop is false, it sends message 0 to the
 * agreement's handler and ends.
 */
package com.vellania.account;

class ProgressWatchThread extends Thread {
	final RegistratioAgreement agreement;
	ProgressWatchThread(final RegistratioAgreement agreement) {
		this.agreement = agreement;
	}

	@Override
	public void run() {
		try {
			while (true) {
				if (agreement.webView == null) {
					continue;
				}

				final int pos = agreement.webView.getScrollY();

				// Sleep 5 seconds
				Thread.sleep(5000);

				if ((pos == 0 && !agreement.wasAtTop) || pos == agreement.webView.getScrollY()) {
					agreement.handler.sendEmptyMessage(0);
					break;
				}
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
}
