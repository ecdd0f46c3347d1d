/*
 * Playback events a VoicePlayer reports: start, stop, error, and the index of the item whose
 * playback completed.
 */
package com.vellania.socket.chatmodel;

public interface PlayerCallback {
	
	void onStarted();
	
	void onStopped();
	
	void onPlaybackError();
	
	void onIndexChanged(int index);

}
