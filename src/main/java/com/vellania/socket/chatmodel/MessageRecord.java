package com.vellania.socket.chatmodel;

//聊天消息记录, 对应chattinglist_info表的一行
public class MessageRecord {
	//消息ID
	public long id;
	//所属会话ID
	public long sessionId;
	//发送者ID
	public String userId;
	public int type;
	public int status;
	//是否显示时间
	public int isShowTimer;
	public long sendTime;
	//文本内容或文件路径
	public String content;
	public String reserved;
	public String avatarUrl;
	public String originalData;
	//发送者名称
	public String name;
	public String messageFrom;
	//服务器消息ID
	public String mid;
	public String sourceInfo;
}
