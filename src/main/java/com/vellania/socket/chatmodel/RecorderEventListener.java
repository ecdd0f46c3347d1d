/*
 * Adapts VoiceRecorder's stop notification for VoiceRecorder2. It stops the recorder, then, if a
 * status listener is set, deletes the recording file and reports STATE_TIMEOUT with no message,
 * whatever state code arrived.
 */
package com.vellania.socket.chatmodel;

class RecorderEventListener implements RecorderCallback {
	final VoiceRecorder2 recorder;
	
	RecorderEventListener(VoiceRecorder2 recorder) {
		super();
		this.recorder = recorder;
	}

	@Override
	public void onRecorderStopped(VoiceRecorder recorder, int what) {
		if (recorder != null)
			this.recorder.pauseRecorder();

		if (this.recorder.callback != null) {
			this.recorder.deleteRecordFile();
			this.recorder.callback.onErrorMessage(VoiceRecorder2.STATE_TIMEOUT, null);
		}
	}
}
