/*
 * When a MediaPlayer finishes, releases it through stopWithCallback, which reports the current
 * index through onIndexChanged rather than onStopped. It then shows a completion toast if the
 * player still has a context, and logs the event.
 */
package com.vellania.socket.chatmodel;

import android.media.MediaPlayer;

import com.vellania.R;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final VoicePlayer player;
	
	PlayerCompletionListener(VoicePlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		player.stopWithCallback();
		if (player.context != null) {
			VellaniaUtils.showToastById(player.context, VellaniaUtils.zero, R.string.msg_completion);
		}
		
		LogUtil.logVerbose(VoicePlayer.TAG, "OnCompletionListener:" + this.toString());
	}
}
