/*
 * Callback for ThreeButtonDialog's first and last buttons and for its back press.
 */
package com.vellania.ui;

import android.app.Dialog;

public interface ThreeButtonListener {

	public void onFirstButtonClick( Dialog dialog );
	public void onLastButtonClick( Dialog dialog );
	public void onDismiss( Dialog dialog );
}
