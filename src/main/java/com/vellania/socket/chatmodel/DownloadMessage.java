package com.vellania.socket.chatmodel;

//待下载的文件消息
public class DownloadMessage {
	//本地消息ID
	public long messageId;
	public String userId;
	public String clientId;
	//消息所属会话
	public DialogInfo dialog;
	//服务器文件ID
	public int fileId;
	//本地保存的文件名
	public String fileName;
	public String fileHash;
	//2图片, 3语音
	public int fileType;
	public int fileSize;
	//缩略图
	public String smallFileHash;
	public int smallFileSize;
}
