/*
 * Connects download events to a progress dialog, updating its bar, message and title. On success
 * it asks DownloadManager to install the downloaded file and closes the dialog. On failure it
 * shows a toast and closes it. The methods run on the thread of the DownloadHandler that delivers
 * them.
 */
package com.vellania.tools;

import com.vellania.R;
import com.vellania.util.VellaniaUtils;

class DownloadDialogListener implements DownloadListener {
	final DownloadProgressDialog owner;
	
	DownloadDialogListener(DownloadProgressDialog dialog){
		owner = dialog;
	}

	public void onStart() {
		owner.updateProgress(owner.getContext().getResources().getString(R.string.starting), 0);
	}

	public void onProgress(int value, String message) {
		owner.updateProgress(message, value);
		// The title shows the percentage, for example "Download(42%)" when the resource reads
		// "Download".
		owner.setTitle(owner.getContext().getString(R.string.download)+"("+value+"%)");
	}

	public void onSuccess() {
		DownloadManager.getInstance().install(owner.getContext());
		owner.cancel();
	}

	public void onFailure() {
		VellaniaUtils.showToastById(owner.getContext(), VellaniaUtils.zero, R.string.downloadfailed);
		owner.cancel();
	}
}
