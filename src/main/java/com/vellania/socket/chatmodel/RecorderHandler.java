/*
 * Handles VoiceRecorder2's messages on the handler's thread and drives its timing. Frequency
 * readings set the start time and check the maximum duration. Countdown start and end messages
 * start the countdown thread and stop the recording. Ticks and auto-stop are forwarded to the
 * status listener.
 */
package com.vellania.socket.chatmodel;

import android.os.Handler;
import android.os.Message;

import com.vellania.core.CommonClass;
import com.vellania.util.LogUtil;

class RecorderHandler extends Handler {
	final VoiceRecorder2 recorder;
	
	RecorderHandler(VoiceRecorder2 recorder) {
		super();
		this.recorder = recorder;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;

		if (what == recorder.MSG_FREQUENCY) {
			// The first positive volume reading fixes baseFrequency and startTime, so the duration
			// is measured from that reading, not from start(); a nonzero startTime then enables
			// the duration check.
			if (recorder.baseFrequency == 0 && msg.arg1 > 0) {
				recorder.baseFrequency = msg.arg1;
				recorder.startTime = CommonClass.getCurrentTime();
			}

			// checkMaxDuration sets timedOut once the limit passes, so the countdown is started
			// only once per recording.
			if (!recorder.timedOut && recorder.startTime > 0)
				recorder.checkMaxDuration();
			
			if (recorder.callback != null) {
				recorder.callback.onFrequencyChanged(msg.arg1);
				
				LogUtil.logVerbose(recorder.logTag, "Frequency:" + msg.arg1);
			}
		} else if (what == recorder.MSG_COUNTDOWN_START) {			
			recorder.startCountDown();
		} else if (what == recorder.MSG_COUNTDOWN_END) {
			recorder.stop();
		} else if (what == recorder.MSG_COUNTDOWN_TICK) {
			if (recorder.callback != null) {
				recorder.callback.onCountDown(recorder.remainingSeconds);
			}
		} else if (what == recorder.MSG_AUTO_STOP) {
			if (recorder.callback != null) {
				recorder.callback.onAutoStop();
			}
		}
	}
}
