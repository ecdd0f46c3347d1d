package com.vellania.socket.chatmodel;

/**
 * sendTimes counts failed attempts; ChattingMessageQueue drops the message at 30.
 */
public class QueuedMessage {
	//消息ID
	public long msgId;
	//内容
	public String content;
	//发送次数
	public int sendTimes = 0;
}
