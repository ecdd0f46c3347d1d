/*
 * Background worker that fetches a URL with Apache HttpClient and streams the body into a ".tmp"
 * file next to DownloadManager's filePath, then renames it into place. It reports each stage to
 * the handler as code 0 for start, 1 for progress, 2 for success and 3 for failure. It reads
 * owner.filePath, which DownloadManager.download sets before starting the thread. The finally
 * block closes the streams and shuts down the client's connection manager.
 */
package com.vellania.tools;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadThread extends Thread {

	final DownloadManager owner;
	
	private final String url;

	private final Handler handler;

	DownloadThread(DownloadManager manager, String url,
	               Handler handler) {
		owner = manager;
		this.url = url;
		this.handler = handler;
	}

	public void run() {
		HttpClient httpClient = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			int lastProgress = 0;
			
			httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(url));
			// Any status other than 200 is reported as failure and nothing is written.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				handler.sendEmptyMessage(3);
				return;
			}
			
			HttpEntity entity = response.getEntity();
			long totalLength = entity.getContentLength();
			inputStream = entity.getContent();
			handler.sendEmptyMessage(0);
			if (inputStream != null) {
				// Writing to a temporary file means the final path only appears after a rename.
				File tempFile = new File(owner.filePath + ".tmp");
				
				if (tempFile.exists()) {
					tempFile.delete();
				}
				
				fos = new FileOutputStream(tempFile);

				byte[] buf = new byte[1024];
				
				int ch = -1;

				int count = 0;
				while ( (ch = inputStream.read(buf)) != -1) {
					fos.write(buf, 0, ch);
					count += ch;
					// Percent of the declared length: 512000 of 1024000 bytes gives 50.
					int progress = (int) ( (float) count / totalLength * 100);
					// Sends an update only when the percentage has risen by at least one point, so
					// there are at most about 100 progress messages.
					if (progress - lastProgress >= 1) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						// The text looks like "500.00K/1000.00K".
						msg.obj = owner.formatSize(count) + "/" + owner.formatSize(totalLength);
						msg.arg1 = progress;
						handler.sendMessage(msg);
						lastProgress = progress;
					}
					// When the byte count reaches the declared length, the file is renamed and
					// success or failure is reported.
					if (count == totalLength) {
						boolean renameSuccess = tempFile.renameTo(new File(owner.filePath));
						handler.sendEmptyMessage(renameSuccess ? 2 : 3);
					}
				}
				// A negative length means the server gave no size, so the rename happens once the
				// stream ends.
				if (totalLength < 0) {
					fos.flush();
					boolean renameSuccess = tempFile.renameTo(new File(owner.filePath));
					handler.sendEmptyMessage(renameSuccess ? 2 : 3);
				}
			}
			
			fos.flush();
			if (fos != null) {
				fos.close();
			}
		} catch (Exception e) {
			// Any exception, including network or file errors, is reported as failure.
			handler.sendEmptyMessage(3);
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
