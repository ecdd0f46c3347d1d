/*
 * Process-wide entry point for fetching a file to external storage and opening it as an Android
 * package. download picks a fixed target path, clears any old file and starts a DownloadThread
 * that reports through a DownloadHandler. install then launches the package viewer for that path.
 * filePath is shared with DownloadThread and is only set by download, so install must come after
 * it.
 */
package com.vellania.tools;

import com.vellania.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.vellania.util.VellaniaUtils;

import java.io.File;
import java.text.DecimalFormat;

public class DownloadManager {

	/**
	 * Set by DownloadProgressDialog's constructor; used only for the storage-error toast.
	 */
	static Activity activity;

	String filePath = null;

	static DownloadManager instance = null;

	public static DownloadManager getInstance() {
		if(instance == null){
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * Scales by 1024 and keeps two decimals: 1536 gives "1.50K" and 5242880 gives "5.00M".
	 */
	String formatSize(long size) {
        DecimalFormat df = new DecimalFormat( "#.00" );
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
	}


	/**
	 * Opens the file at filePath with the system's package-archive viewer.
	 */
	public void install(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(VellaniaUtils.getFile(filePath)),
		                 "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public void download(String url, DownloadListener listener) {
		// Only writes when external storage is mounted; otherwise it shows a toast and starts no
		// thread.
		if (Environment.getExternalStorageState().equals(
		             android.os.Environment.MEDIA_MOUNTED)) {
			filePath = Environment.getExternalStorageDirectory() + "/"
			+ "downloadfile.bin";
			
			File file = VellaniaUtils.getFile(filePath);
			if (file.exists()) {
				// Removes the previous result so a stale file cannot be mistaken for this
				// download.
				file.delete();
			}

			// Created here, so its messages are handled on the calling thread's Looper.
			DownloadHandler handler = new DownloadHandler(this, listener);

			new DownloadThread(this, url, handler).start();
		} else {
			Toast.makeText(activity, R.string.sdcarderror, Toast.LENGTH_SHORT).show();
		}
	}
}
