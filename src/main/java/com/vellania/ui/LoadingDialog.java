/*
 * Progress dialog with a message line that ignores outside touches and closes on back only when it
 * was constructed with cancelable true.
 */
package com.vellania.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.vellania.R;

public class LoadingDialog extends Dialog {

	private TextView messageText = null;

	/**
	 * Read only by onBackPressed; separate from Dialog's own setCancelable.
	 */
	private boolean cancelable = false;

	public LoadingDialog(Context context, boolean cancelable) {
		super(context, R.style.MyProgressDialogTheme);

		setContentView(R.layout.loading_dialog_layout);

		setCanceledOnTouchOutside(false);

		this.cancelable = cancelable;

		// If this lookup returns null, both setMessage overloads do nothing.
		messageText = (TextView) findViewById(R.id.custom_loading_title);
	}

	public void setMessage(int messageId) {
		if (messageText != null) {
			messageText.setText(messageId);
		}
	}

	public void setMessage(String messageId) {
		if (messageText != null) {
			messageText.setText(messageId);
		}
	}

	@Override
	public void onBackPressed() {
		if (cancelable) {
			super.onBackPressed();

			this.cancel();
		}
	}
}
