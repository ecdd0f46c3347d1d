/*
 * Runs one download or upload on the caller's thread through a shared FileDownloadClient and
 * FileUploadSocket. Each is wired to a callback that forwards events to PushService and writes
 * progress. The progress getters return that value only while the matching message is the one in
 * flight.
 */
package com.vellania.socket.pushmodel;

import com.vellania.engine.EngineConfig;
import com.vellania.socket.chatmodel.ChattingMessage;
import com.vellania.socket.chatmodel.DownloadMessage;
import com.vellania.util.LogUtil;

public class FileTransferManager {

	public static FileTransferManager instance = null;

	private String tag = "Filesendingandreceiving";

	private FileDownloadClient downloader = null;
	private FileUploadSocket uploader = null;

	private DownloadMessage downloadMessage = null;
	private ChattingMessage uploadMessage = null;

	/**
	 * Shared by uploads and downloads. The callbacks set it and reset it to 0 on each terminal
	 * event.
	 */
	float progress = 0;
	PushService notifier = null;
	DownloadListener downloadCallback = new DownloadCallback(this);
	UploadListener uploadCallback = new UploadCallback(this);



	public FileTransferManager() {

		downloader = new FileDownloadClient();
		uploader = new FileUploadSocket();
		
		downloader.setListener(downloadCallback);
		uploader.setListener(uploadCallback);
		
		notifier = PushService.getInstance();
	}

	public static FileTransferManager getInstance() {
		if (instance == null)
			instance = new FileTransferManager();
		return instance;
	}

	/**
	 * Connects, prepares and runs a download, then disconnects, and returns false if the
	 * connection fails. For file type 2, the small file's hash and size are requested instead. The
	 * chosen hash becomes the expected MD5, and msg.fileName names the local file.
	 */
	public boolean downloadFile(String site, int port, DownloadMessage msg) {
		boolean ret = false;
		if (downloader.connect(site, port)) {
			String filename = msg.fileHash;
			int filesize = msg.fileSize;
			if (msg.fileType == 2) {
				filename = msg.smallFileHash;
				filesize = msg.smallFileSize;
			}
			LogUtil.logVerbose(tag, "开始下载文件. msgid:" + msg.messageId + ", serverip:"
					+ site + ",serverport:" + port);
			downloader.prepareRequest(msg.messageId, msg.userId, msg.clientId, msg.dialog,
					EngineConfig.userId, msg.fileId, msg.fileType, filesize, filename,
					msg.fileName);

			downloadMessage = msg;
			progress = 0;
			
			ret = downloader.download();

			downloader.disconnect();

			downloadMessage = null;

			LogUtil.logVerbose(tag, "下载文件完成:" + (ret ? "成功" : "失败"));
		}

		return ret;
	}

	public boolean uploadFile(String site, int port, ChattingMessage msg) {
		boolean ret = false;
		if (uploader.connect(site, port)) {
			LogUtil.logVerbose(tag, "开始上传文件. msgid:" + msg.msgId + ", serverip:"
					+ site + ",serverport:" + port);
			uploader.buildUploadRequest(msg.msgId, msg.dialogId, msg.fdid, msg.name, msg.session,
					EngineConfig.userId, msg.type, msg.time, msg.text, msg.from,
					msg.action, msg.url, msg.extra, msg.extraText, msg.desc);

			progress = 0;
			uploadMessage = msg;
			ret = uploader.uploadFile();

			uploader.close();

			uploadMessage = null;

			LogUtil.logVerbose(tag, "上传文件完成:" + (ret ? "成功" : "失败"));
		}
		return ret;
	}

	// 获取正在下载文件的进度
	public int getDownloadProgress(long msgid) {
		// Returns the truncated percentage only for the message being downloaded, otherwise 0; for
		// example, 37.9 becomes 37.
		int ret = 0;
		if (downloadMessage != null)
			if (downloadMessage.messageId == msgid) {
				ret = (int) progress;
			}
		return ret;
	}

	public int getUploadProgress(long msgid) {
		int ret = 0;
		if (uploadMessage != null)
			if (uploadMessage.msgId == msgid) {
				ret = (int) progress;
			}
		return ret;
	}
	
	public String getDownloadPath() {
		return downloader.getLocalPath();
	}
	
	/**
	 * Closing the socket under a running download cuts its connection. Other message ids are
	 * ignored.
	 */
	public void cancelDownload(long msgid) {
		DownloadMessage current = downloadMessage;
		if (current != null && current.messageId == msgid)
			downloader.disconnect();
	}
	
	public void cancelAll() {
		// Exceptions from closing are ignored.
		try {
			if (downloader!=null)
				downloader.disconnect();
			if (uploader!=null)
				uploader.close();
		}catch(Exception e){}
	}
}
