/*
 * Polls the wrapped recorder's volume about every 250 ms while frequencyRunning stays true,
 * posting each reading in arg1 as a frequency message to the recorder's handler.
 */
package com.vellania.socket.chatmodel;

import android.os.Message;

class FrequencyThread extends Thread {
	final VoiceRecorder2 recorder;
	
	FrequencyThread(VoiceRecorder2 recorder) {
		super();
		this.recorder = recorder;
	}

	@Override
	public void run() {
		// The loop ends only when stop(), cancel() or release() clears frequencyRunning; an
		// interrupt during sleep is caught, and the loop then rechecks the flag.
		while (recorder.frequencyRunning) {
			try {
				if (recorder.recorder != null) {
					int freq = recorder.recorder.getVolume();

					Message msg = recorder.handler.obtainMessage();
					msg.what = recorder.MSG_FREQUENCY;
					msg.arg1 = freq;
					
					recorder.handler.sendMessage(msg);
					sleep(250);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
