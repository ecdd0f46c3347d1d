/*
 * Mutable per-task record of file path, name and task id, with lastTime starting at 0.
 */
package com.vellania.sharemodel;

class ShareTaskHolder{
	final ChatListAdapter adapter;
	
	String filePath;
	String fileName;
	long taskId;
	long lastTime;
	
	ShareTaskHolder(ChatListAdapter adapter){
		this.adapter = adapter;
		this.lastTime = 0;
	}		
}
