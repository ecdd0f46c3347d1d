/*
 * Cancel listener that marks the image viewer as exited and then calls its Exit method.
 */
package com.vellania.tools;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnCancelListener {

	final ShowImageView view;
	
	ExitOnCancelListener(ShowImageView imageView){
		view = imageView;
	}
	public void onCancel(DialogInterface dialog) {
		// Set first so that loader threads stop posting results to the view.
		view.mUserHaveExit = true;
		view.Exit();
	}
}
