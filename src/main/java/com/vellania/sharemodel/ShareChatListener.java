/*
 * Playback callback whose only action is in onPlay: it posts empty message 0 to the adapter's
 * handler, then marks the chatting list as loaded in the config store.
 */
package com.vellania.sharemodel;

import com.vellania.engine.VellaniaConfigStore;
import com.vellania.socket.chatmodel.PlaybackCallback;

class ShareChatListener implements PlaybackCallback{
	final ChatListAdapter adapter;
	
	ShareChatListener(ChatListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onPause(){}
	@Override
	public void onStop(){}
	@Override
	public void onComplete(){}	
	@Override
	public void onPlay(){
		adapter.handler.sendEmptyMessage(0);
		
		VellaniaConfigStore.getInstance(adapter.context).markChattingListLoaded();
	}
}
