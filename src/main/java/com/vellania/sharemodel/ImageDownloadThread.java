/*
 * Background thread that downloads the image at a URL into a new photo path, stores that path in
 * the activity's sharedText, then sends message 1 on success or 2 on any exception.
 */
package com.vellania.sharemodel;

import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.util.VellaniaUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloadThread extends Thread {
	private final String url;
	final Share2Vellania activity;
	
	ImageDownloadThread(final Share2Vellania activity, final String url) {
		super();
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		super.run();

		try {
			URL geturl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) geturl.openConnection();
			try {
				conn.connect();
				InputStream instream = conn.getInputStream();
				try {
					// sharedText is set before the copy starts, so after a failed copy it still
					// names the new path.
					activity.sharedText = ChatConstants.newPhotoPath();

					VellaniaUtils.copyStreamToFile(instream, VellaniaUtils.getFile(activity.sharedText));
				} finally {
					instream.close();
				}
			} finally {
				conn.disconnect();
			}

			activity.SendEmptyMessage(1);
		} catch (Exception e) {
			activity.SendEmptyMessage(2);
		}
	}
}
