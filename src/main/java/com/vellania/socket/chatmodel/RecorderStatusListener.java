/*
 * Events VoiceRecorder2 reports: a finished file with its length in seconds, volume readings,
 * start, errors given by string resource or by text, cancel, auto-stop and countdown seconds.
 */
package com.vellania.socket.chatmodel;

public interface RecorderStatusListener {
	void onRecordFinished(String file, int time);
	
	void onFrequencyChanged(int channel);
	
	void onStarted();
	
	void onErrorRes(int what, int res);
	
	void onErrorMessage(int what, String error);
	
	void onCancelled();
	
	void onAutoStop();
	
	void onCountDown(int second);
}
