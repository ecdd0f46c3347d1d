/*
 * Declares callbacks for playback being played, stopped, paused or completed.
 */
package com.vellania.socket.chatmodel;

public interface PlaybackCallback {
	public void onPlay();
	public void onStop();
	public void onPause();
	public void onComplete();
}
