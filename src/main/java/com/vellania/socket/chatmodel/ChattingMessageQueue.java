/*
 * Keeps an in-memory FIFO of JSON-encoded chat payloads and drains it on a background
 * MessageQueueThread, which calls sendNext and then sleeps sendInterval milliseconds (1000). The
 * enqueue methods build a JSON string from session data and append it under this object's monitor.
 * sendNext only ever tries the head, so one message that keeps failing holds back everything
 * behind it until it succeeds or is dropped. Drops are reported through the optional
 * MessageFailureListener. stop() ends the thread loop and discards pending messages.
 */
package com.vellania.socket.chatmodel;

import android.content.Context;

import com.vellania.socket.pushmodel.PushClient;
import com.vellania.util.LogUtil;

import java.util.LinkedList;

import org.json.JSONObject;

public class ChattingMessageQueue {
	String logTag = "ChattingMessageQueue";
	LinkedList messages = new LinkedList();
	private PushClient pushManager = null;
	MessageFailureListener listener = null;
	int sendInterval = 1000;
	
	Thread sendThread = new MessageQueueThread(this);
	
	public ChattingMessageQueue(Context context) {
		pushManager = PushClient.getInstance(context);
		sendThread.setName("ChattingMessageQueue");
		sendThread.start();
	}
	
	/**
	 * Synchronized like sendNext, so an append never interleaves with the sending thread reading
	 * or removing the head.
	 */
	private synchronized void enqueueChatMessage(long msgId, String content) {
		QueuedMessage queuedMessage = new QueuedMessage();
		queuedMessage.msgId = msgId;
		queuedMessage.content = content;
		messages.add(queuedMessage);
	}
	
	private int queueSize() {
		if (messages != null)
			return messages.size();
		else
			return 0;
	}
	
	/**
	 * Each tick looks only at the head: result 0 removes it, 2 removes it and reports failure, and
	 * any other value keeps it for a retry and counts the attempt. Being synchronized keeps the
	 * head from changing between getFirst and removeFirst.
	 */
	final synchronized void sendNext() {
		if (queueSize() > 0) {
			QueuedMessage topMessage = (QueuedMessage)messages.getFirst();
			int result = pushManager.sendQueuedMessage(topMessage);
			if (result == 0) {
				LogUtil.logVerbose(logTag, "send info success." + topMessage.msgId);
				messages.removeFirst();
			} else if (result == 2) {
				LogUtil.logVerbose(logTag, "send info exception." + topMessage.msgId);
				messages.removeFirst();
				if (listener != null)
					listener.onSendFailed(topMessage.msgId);
			} else {
				LogUtil.logVerbose(logTag, "send info fail." + topMessage.msgId + ", send times:" + topMessage.sendTimes);
				// Counted before the check, so the message gets 30 tries: on the 30th failure
				// sendTimes reaches 30 and it is dropped and reported.
				topMessage.sendTimes++;
				//发送失败30次后放弃该消息
				if (topMessage.sendTimes == 30) {
					messages.removeFirst();
					if (listener != null)
						listener.onSendFailed(topMessage.msgId);
				}
			}
		}
	}
	
	/**
	 * Clearing the listener first means no onSendFailed follows stop; a later sendNext finds the
	 * queue null or empty and does nothing. The thread loop ends because sendThread no longer
	 * refers to it, and the interrupt cuts short its sleep.
	 */
	public synchronized void stop() {
		listener = null;
		if (sendThread != null) {
			try {
				if (!sendThread.isInterrupted())
					sendThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendThread = null;
		}
		
		if (messages != null && messages.size() > 0) {
			messages.clear();
			messages = null;
		}
	}

	/**
	 * Bypasses this queue: the message goes straight to PushClient's own enqueueMessage, with no
	 * retry counting or failure callback here.
	 */
	public void forwardMessage(Context context, ChattingMessage chattingMessage) {
		PushClient pushManager = PushClient.getInstance(context);
		pushManager.enqueueMessage(chattingMessage);
	}
	
	public void setListener(MessageFailureListener listener) {
		this.listener = listener;
	}
	
	public void enqueueSessionStatus(DialogInfo sessionInfo, int status) {
		try {
			JSONObject jsonMessage = new JSONObject();
			// Status payloads use the fixed id -13 both inside the JSON and as the queue entry id,
			// so a failure callback for any of them reports -13.
			jsonMessage.put("msgid", -13L);
			jsonMessage.put("action", 13);
			jsonMessage.put("status", status);
			jsonMessage.put("dialogid", sessionInfo.dialogId);
			jsonMessage.put("fdid", sessionInfo.fdid);
			jsonMessage.put("type", 0);
			enqueueChatMessage(-13, jsonMessage.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void enqueueMessage(DialogInfo sessionInfo, long msgId, String msgText, String from, String extraText) {
		// Any exception, such as a null sessionInfo, is printed and nothing is queued.
		try {
			JSONObject jsonMessage = new JSONObject();
			jsonMessage.put("msgid", msgId);
			jsonMessage.put("name", sessionInfo.name);
			jsonMessage.put("dialogid", sessionInfo.dialogId);
			jsonMessage.put("fdid", sessionInfo.fdid);
			// A non-empty from selects action 39 and adds the from field; null or "" gives action
			// 1 without it.
			if (from != null && from.length() > 0) {
				jsonMessage.put("action", 39);
				jsonMessage.put("from", from);
			} else {
				jsonMessage.put("action", 1);
			}
			jsonMessage.put("type", 0);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("text", msgText);
			jsonObject.put("desc", extraText);
			
			// content holds the inner object serialized to a string, not a nested object; for text
			// "hi" and null extraText it is {"text":"hi"}, because org.json removes a key put with
			// a null value.
			jsonMessage.put("content", jsonObject.toString());
			
			enqueueChatMessage(msgId, jsonMessage.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
