/*
 * One row of ChattingSessionAdapter: the dialog id, shown name and logo URL that getView draws;
 * all start null.
 */
package com.vellania.socket.chatmodel;

//ChattingSessionAdapter的列表项
class AdapterItem {
	//Dialog ID
	String dialogId;
	//要显示的名称
	String displayName;
	//图标地址
	String logoUrl;
	
	final ChattingSessionAdapter adapter;
	AdapterItem(ChattingSessionAdapter outerInstance) {
		super();
		adapter = outerInstance;
		dialogId = null;
		displayName = null;
		logoUrl = null;
	}
}
