/*
 * Plain record of one chat message with public fields and no logic;
 * ChattingMessageQueue.forwardMessage hands one straight to PushClient.
 */
package com.vellania.socket.chatmodel;

//聊天消息体
public class ChattingMessage {
	//消息ID
	public long msgId;
	//内容
	public String text;
	public String extra;
	public boolean flag = false;
	public String extraText = null;
	public String fdid;
	//显示的名称
	public String name;
	public int action;
	//聊天室ID
	public String dialogId;
	public int type;
	public String from;
	//消息时间
	public long time;
	public String url;
	public String desc;
	//消息所属session对象
	public DialogInfo session;
}
