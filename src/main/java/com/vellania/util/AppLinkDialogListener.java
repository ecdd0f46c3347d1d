/*
 * Handles a three-button update dialog: the first button opens the stored url in an app that can
 * view it. The last button and dismissal only cancel the dialog.
 */
package com.vellania.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vellania.ui.ThreeButtonListener;

class AppLinkDialogListener implements ThreeButtonListener{
	private final String url;
	private final Context context;
	
	AppLinkDialogListener(String url, Context context){
		this.url = url;
		this.context = context;
	}
	
	@Override
	public void onLastButtonClick(Dialog dialog) {
		dialog.cancel();
	}

	@Override
	public void onFirstButtonClick(Dialog dialog) {
	    Uri uri = null;
	    // A null or empty url falls back to a fixed built-in address, so the first button always
	    // fires a view Intent before cancelling.
	    if (url != null && url.length() > 0){
	         uri = Uri.parse(url);
	    }else{
	        uri = Uri.parse("http://app.palbook.example");
	    }
		
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(it);
		dialog.cancel();
	}

	@Override
	public void onDismiss(Dialog dialog) {
		dialog.cancel();
		
	}

}
