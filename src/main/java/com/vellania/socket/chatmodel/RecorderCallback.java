/*
 * Callback a VoiceRecorder uses to report that it has stopped, together with an integer state
 * code.
 */
package com.vellania.socket.chatmodel;

public interface RecorderCallback {
	void onRecorderStopped(VoiceRecorder recorder, int state);
}
