/*
 * Callback for ListDialog: the tapped row index, or a back-press cancel.
 */
package com.vellania.ui;

import android.app.Dialog;

public interface ListDialogListener {

	public void onItemSelected(Dialog dialog, int position);
	public void onCancel(Dialog dialog);

}
