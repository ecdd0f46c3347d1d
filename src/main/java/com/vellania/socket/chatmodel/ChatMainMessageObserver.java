/*
 * Refreshes the chat view's session whenever a session is appended. Start and stop events are
 * ignored.
 */
package com.vellania.socket.chatmodel;

class ChatMainMessageObserver implements MessageObserver {
	final ChatMainView chatView;
	
	ChatMainMessageObserver(ChatMainView chatView) {
		this.chatView = chatView;
	}
	
	@Override
	public void onStart() {
		
	}

	@Override
	public void onAppend(DialogInfo session) {
		chatView.refreshSession();
	}

	@Override
	public void onStop() {
		
	}
}
