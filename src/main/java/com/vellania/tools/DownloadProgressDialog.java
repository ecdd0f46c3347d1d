/*
 * Progress dialog that starts a download as soon as it is shown, using DownloadDialogListener to
 * feed progress back into itself. The URL must be set before show. An empty or null URL shows a
 * message instead of downloading.
 */
package com.vellania.tools;

import com.vellania.R;
import android.app.Activity;

import com.vellania.util.VellaniaUtils;

public class DownloadProgressDialog extends ProgressBarDialog{
	
	String url = null;
	
	DownloadListener listener = new DownloadDialogListener(this);
	
	public DownloadProgressDialog(Activity activity) {
		super(activity);
		// Gives DownloadManager the activity it needs for its storage-error toast.
		DownloadManager.activity = activity;
		setTitle(R.string.download);
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	public void show(){
		// Shown first so that onCreate has built the progress views before any progress callback
		// arrives.
		super.show();
		if(url != null && url.length() > 0){
			DownloadManager.getInstance().download(url, listener);
		}else{
			VellaniaUtils.showToastById(getContext(), VellaniaUtils.zero, R.string.nonewversion);
		}
	}
}
