/*
 * Uploads an image to a server in fixed-size chunks, taking the bytes either from an in-memory
 * array or from a file found by name. upload stores the task and listener in shared fields and
 * calls uploadInChunks. That method loops over chunks, building a URL for each from the total
 * size, the offset and the id the server returned for the previous chunk. postChunk wraps each
 * chunk in a hand-built multipart body and parses the JSON reply to get the next id. After each
 * step the UploadItem is updated and the listener is told of progress, failure or success.
 */
package com.vellania.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class ImageUploader {
	/**
	 * Set by upload and read throughout uploadInChunks, so a second call to upload replaces the
	 * first call's task and listener.
	 */
	private UploadListener listener = null;
	private UploadItem task = null;
	
	// values stored in UploadItem.status
	public final int STATUS_SUCCESS =0;
	public final int STATUS_FAILURE =1;
	public final int STATUS_PROGRESS =2;

	private String url = null;

	public ImageUploader(String url) {
		this.url = url;
	}
	
	
	private String uploadInChunks() {		
		int bytesSent = 0;
		// The first chunk is sent with id "0". Each later chunk carries the id returned for the
		// one before it.
		String upload_id = "0";

		File file = null;
		long totalSize = 0;
		
		// With in-memory data the size is the array length and the file is never read. If both
		// data and name are null, totalSize stays 0, the loop is skipped and success is reported
		// with id "0".
		if (task.data != null) {
			file = VellaniaUtils.getFile(task.name);
			totalSize = task.data.length;
		} else if (task.name != null) {
			file = VellaniaUtils.getFile(task.name);			
			totalSize = file.length();
		}
			
		while(bytesSent < totalSize) {				
			byte[] data;			
			
			// For a 120000-byte image the offsets sent are 0, 51200 and 102400.
			String url2 = url + "&imagesize=" + totalSize + "&offset="+bytesSent + "&id=" + upload_id;
			
			// Full chunks are 50*1024 = 51200 bytes, and the last chunk takes whatever remains.
			// For 120000 bytes that gives 51200, 51200 and then 17600.
			int chunkSize = (int)(totalSize - bytesSent);						
			if (bytesSent + 50*1024 <= totalSize) { // normal chunk
				chunkSize = 50*1024;
			}
			
			data = new byte[ chunkSize];
			String format = ImageUtils.getImageFormat(task.name);
			
			if (task.data != null) {
				System.arraycopy(task.data, bytesSent, data, 0, data.length);	
			} else if (task.name != null) {		
				try {
					// The file is reopened for every chunk and skipped forward to the current
					// offset.
					FileInputStream fis = new FileInputStream(file);
					fis.skip(bytesSent);			
					fis.read(data, 0, data.length);
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
					// A null chunk makes postChunk return null, which ends the upload as a failure
					// at this offset.
					data = null;
				} 				
			}
					
			upload_id = postChunk(data, format, url2);
							        	
					        	
			if (upload_id != null) {
				// The offset advances only after the server accepts the chunk, so sentBytes never
				// counts a rejected chunk.
				bytesSent += data.length;
			} else {
				if (task != null){
					task.totalBytes = totalSize;
					task.sentBytes = bytesSent;
					task.status = STATUS_FAILURE;
					task.resultId = upload_id;
				}
				
				if (listener != null)
					listener.onFailure(task);
				
				// On failure the method stops here, without success or further progress calls.
				return null;
			}
			
			// progress listener
			if (task != null){
				task.totalBytes = totalSize;
				task.sentBytes = bytesSent;
				task.status = STATUS_PROGRESS;
				task.resultId = upload_id;
			}
			
			if (listener != null)
				listener.onProgress(task);
		}
				
		if (task != null){
			task.totalBytes = totalSize;
			task.sentBytes = bytesSent;
			task.status = STATUS_SUCCESS;
			task.resultId = upload_id;
		}
		

		if (listener != null)
			listener.onSuccess(task);
		
		// Returns the id from the last accepted chunk.
		return upload_id;
	}
	
	/**
	 * Uses a new client per chunk, with a 100-second connect timeout and a 200-second read
	 * timeout, and shuts it down in finally. Returns the server id, or null on a non-200 status,
	 * an empty body, an exception or a rejected JSON flag.
	 */
	private String postChunk(byte[] data, String format, String url2) {
		HttpClient httpClient = null;
		
		int connectionTimeout = 100000;
		int socketTimeout = 200000;
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);		
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
		
		httpClient = new DefaultHttpClient(httpParams);	

		try {
			HttpResponse response = null;
			
			if (data != null)			
			{
				HttpPost httpPost = new HttpPost(url2);
				
				httpPost.setHeader("Content-Type",
						"multipart/form-data; boundary=7dbfa4406b6");
				httpPost.setHeader("Accept-Encoding", "identity"); // this is not encoding
										
				// The part header, the chunk bytes and the closing boundary are joined into one
				// array so the body can be sent as a single ByteArrayEntity.
				String dataHeader = "\r\n\r\n--7dbfa4406b6\r\nContent-Disposition: form-data; name=\"data\"; filename=\"2."
					+ format + "\"\r\nContent-Type: image/" + format + "\r\n\r\n";
				
				byte[] blockBytes = dataHeader.getBytes();
				
				byte[] endBytes = new String("\r\n--7dbfa4406b6--").getBytes();
	
				byte[] postData = new byte[ blockBytes.length + data.length + endBytes.length];
				
	
				// filling data
				int currentPosition = 0;
	
				System.arraycopy(blockBytes, 0, postData, currentPosition,
						blockBytes.length);
				currentPosition += blockBytes.length;
	
				System.arraycopy(data, 0, postData, currentPosition, data.length);
				currentPosition += data.length;

				System.arraycopy(endBytes, 0, postData, currentPosition,
						endBytes.length);
				currentPosition += endBytes.length;

				ByteArrayEntity byteArrayEntity = new ByteArrayEntity(postData);
				httpPost.setEntity(byteArrayEntity);
				response = httpClient.execute(httpPost);
			}
			
			if ((response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				// The body is read only when the response declares a positive length. An unknown
				// length (-1) or 0 falls through to null.
				int contentLength =(int) response.getEntity().getContentLength();
				if (contentLength > 0) {
					byte[] buffer = new byte[contentLength];
		
					InputStream is = response.getEntity().getContent();
		
					int bytesRead = 0;
					while (bytesRead < contentLength) {
						int loadedBytes = is.read(buffer, bytesRead, contentLength - bytesRead);
						if (loadedBytes < 0) {
							break;
						}
						bytesRead += loadedBytes;
					}
					is.close();
					byte[] resultData;
					// Compressed octet-stream replies are inflated before being parsed as JSON.
					if (HttpUtils.isOctetStreamResponse(response)) {
						resultData = HttpUtils.inflate(buffer);
					} else {
						resultData = buffer;
					}
					JSONObject result = new JSONObject(
							VellaniaUtils.bytesToString(resultData));
					// An id is returned when the top-level flag is "success" and the nested flag
					// is absent, 0 or 1. Any other nested flag falls through to null.
					if (result.getString("flag").equals("success")) {
						JSONObject data2 = result.getJSONObject("data");
						if (!data2.isNull("flag")) {
							int flag = data2.getInt("flag");
							if ((flag == 1) || (flag == 0)) {
								return data2.getString("id");
							} 
						} else {
							return data2.getString("id");
						}
					} else {
						LogUtil.logVerbose("Upload Image Error", (result
								.toString()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}		
			
		return null;		
	}

	/**
	 * Runs the whole upload synchronously on the calling thread and returns the final id, or null
	 * on failure.
	 */
	public String upload(UploadItem task, UploadListener listener) {
		this.listener = listener;
		this.task = task;
		
		return uploadInChunks();
	}

}
