package com.vellania.socket.chatmodel;

import org.json.JSONArray;

//聊天会话信息, 对应chattingsession_info表
public class DialogInfo {
	//本地记录ID
	public Long id;
	//群聊ID
	public String dialogId;
	//单聊对方ID
	public String fdid;
	public String name;
	public String remarkName;
	public String createUserFdid;
	public String logoUrl;
	public JSONArray members;
	// A new session notifies until it is muted.
	public boolean notify = true;
	public boolean showName;
	public boolean showFromIcon;
	public boolean circleInfoFetched;
	public long lastVisitTime;
}
