/*
 * Callback for ThreeButtonDialog's middle button, which stays hidden until it is given text.
 */
package com.vellania.ui;

import android.app.Dialog;

public interface MiddleButtonListener {

	public void onMiddleClick( Dialog dialog );
}
