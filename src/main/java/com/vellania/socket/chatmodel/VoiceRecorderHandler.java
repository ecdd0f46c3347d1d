/*
 * Applies the recorder thread's messages on the looper of the thread that built the VoiceRecorder.
 * A volume message stores arg1 as the current volume. An error message reports onRecorderStopped
 * with code 2.
 */
package com.vellania.socket.chatmodel;

import android.os.Handler;
import android.os.Message;

class VoiceRecorderHandler extends Handler {
	final VoiceRecorder recorder;
	
	VoiceRecorderHandler(VoiceRecorder recorder) {
		this.recorder = recorder;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == recorder.volumeMessage) {
			recorder.volume = msg.arg1;
		} else if ((msg.what == recorder.errorMessage) && (recorder.listener != null)) {
			recorder.listener.onRecorderStopped(recorder, recorder.errorMessage);
		}
	}
}
