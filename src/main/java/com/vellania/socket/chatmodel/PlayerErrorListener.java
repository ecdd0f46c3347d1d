/*
 * On a MediaPlayer error, stops and releases the player's MediaPlayer, resets the playing id and
 * index to -1 and reports onPlaybackError.
 */
package com.vellania.socket.chatmodel;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	final VoicePlayer player;
	
	PlayerErrorListener(VoicePlayer player) {
		super();
		this.player = player;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (player.isPlaying()) {
			player.mediaPlayer.stop();
		}
		
		player.mediaPlayer.release();
		player.mediaPlayer = null;
		
		player.playingId = -1l;
		player.playingIndex = -1;
		
		if (player.callback != null)
			player.callback.onPlaybackError();
		
		// Returning false tells MediaPlayer that the error was not handled.
		return false;
	}
}
