/*
 * Records a voice clip to a new file and reports progress to a RecorderStatusListener. start()
 * prepares a file and starts the wrapped VoiceRecorder plus a polling thread that feeds volume
 * readings to RecorderHandler. The first positive reading starts the clock; after timeoutMillis a
 * 10-second countdown thread runs, and its end message calls stop(). stop() hands the file and its
 * length in seconds to the listener, or deletes the file when it is too short, while cancel()
 * deletes it without a callback. The threads and the handler share the package-private fields
 * directly, and the recording flag makes stop() and cancel() act once per start().
 */
package com.vellania.socket.chatmodel;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.vellania.R;
import com.vellania.core.CommonClass;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

import java.io.File;

public class VoiceRecorder2 {

	
	public static int STATE_START = 1; // 开始录音出现问题

	public static int STATE_ERROR = 2; // 录音过程中出现问题

	public static int STATE_STOP = 3;

	public static int STATE_TIMEOUT = 4;
	
	public static int STATE_CANCEL = 4;
	
	public static int STATE_SILENT = 5;
	
	String logTag = "RecordVoice";
	
	private int defaultCountdown = 10;
	
	VoiceRecorder recorder = null;
	
	RecorderStatusListener callback = null;
	
	boolean frequencyRunning = false;
	
	private String filePath = null;
	
	/**
	 * Stays zero until RecorderHandler sees the first positive volume reading; stop() treats zero
	 * as nothing recorded.
	 */
	long startTime = 0l;
	
	private long timeoutMillis = 50 * 1000; // countdown starts after 50 seconds
	
	boolean timedOut = false;
	
	private boolean recording = false;
	
	/**
	 * Message codes shared by RecorderHandler, FrequencyThread and CountDownThread. They are
	 * compared by value, so each must stay distinct.
	 */
	int MSG_FREQUENCY = 1;
	
	int MSG_COUNTDOWN_START = 2;
	
	int MSG_COUNTDOWN_END = 3;
	
	int MSG_COUNTDOWN_TICK = 4;
	
	int MSG_AUTO_STOP = 5;
	
	/**
	 * Seconds left in the countdown. CountDownThread decrements it, and the -1 set by stop() or
	 * cancel() ends that thread's loop.
	 */
	int remainingSeconds = defaultCountdown;
	
	int baseFrequency = 0;
	
	/**
	 * Created with the no-argument Handler constructor, so messages are handled on the thread that
	 * constructs this recorder, and that thread needs a Looper.
	 */
	Handler handler = new RecorderHandler(this);
	
	Thread countDownThread = null;
	
	Thread frequencyThread = null;
	
	RecorderCallback callbackAdapter = new RecorderEventListener(this);
	
	public VoiceRecorder2() {
		this.recorder = new VoiceRecorder();
		this.recorder.setListener(callbackAdapter);
	}

	
	/**
	 * Returns null when external storage is not mounted, and start() reports that as an error.
	 */
	private String createRecordPath() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) ? 
				ChatConstants.newAudioPath() : null;
	}
	
	/**
	 * Called from the error, cancel, too-short and timeout paths; it does nothing before a path
	 * exists.
	 */
	final void deleteRecordFile() {
		if (filePath != null) {
			File f = VellaniaUtils.getFile(filePath);
			if (f.exists())
				f.delete();
		}
	}
	
	private void startFrequencyCheck() {
		// The flag keeps a single polling thread running; stop(), cancel() and release() clear it
		// so the thread exits.
		if (!frequencyRunning) {
			frequencyRunning = true;
			frequencyThread = new FrequencyThread(this);
			frequencyThread.setName("CheckFrequency");
			frequencyThread.start();
		}
	}
	
	/**
	 * Each call starts a new countdown thread that reads the shared remainingSeconds.
	 * RecorderHandler calls it only once per recording, because timedOut is set before the start
	 * message is posted.
	 */
	final void startCountDown() {
		countDownThread = new CountDownThread(this);
		countDownThread.setName("Count Down Thread");
		countDownThread.start();
	}

	/**
	 * With timeoutMillis at 50000 and a first reading at t=0, this fires at the first poll after
	 * t=50 s, sets timedOut so later polls skip the check, and posts the countdown start.
	 */
	final void checkMaxDuration() {
		long now = CommonClass.getCurrentTime();
		if (now - startTime > timeoutMillis) {
			timedOut = true;
			Message msg = handler.obtainMessage();
			msg.what = MSG_COUNTDOWN_START;
			handler.sendMessage(msg);
		}
	}
	
	public void start() {
		try {
			filePath = null;
			filePath = createRecordPath();
			// Without a path, nothing is started, recording stays false, and the error goes to the
			// listener only if one is set.
			if (filePath == null) {
				if (callback != null) {
					deleteRecordFile();
					callback.onErrorRes(STATE_START, R.string.sd_card_not_avaliable);
				}
				
				return;
			}
			
			LogUtil.logVerbose(logTag, "create record file:" + filePath);
			
			// Stops any previous recording on the wrapped recorder before the new path is set.
			pauseRecorder();
			// stop() cleared the recorder's listener; its errors are reported through it again.
			recorder.setListener(callbackAdapter);
			
			recorder.setFilePath(filePath);
			recorder.start();
			
			// Per-recording state is reset only after recorder.start() returns. startTime of 0
			// means the duration check waits for a real volume reading.
			timedOut = false;
			remainingSeconds = defaultCountdown;
			baseFrequency = 0;
			startTime = 0l;
			
			startFrequencyCheck();
		} catch (Exception e){
			e.printStackTrace();
			if (callback != null) {
				deleteRecordFile();
				callback.onErrorMessage(STATE_START, null);
			}
			
			return;
		}
		
		// Set only when everything above succeeded; until then stop() and cancel() return
		// immediately.
		recording = true;

		if (callback != null)
			callback.onStarted();
	}
	
	public void setCallback(RecorderStatusListener callback) {
		this.callback = callback;
	}
	
	/**
	 * Releases the wrapped recorder and stops both threads. recorder is left null, so
	 * pauseRecorder does nothing afterwards.
	 */
	public void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		
		try {
			if (frequencyThread != null) {
				frequencyRunning = false;
				if (!frequencyThread.isInterrupted()) {
					frequencyThread.interrupt();
					frequencyThread = null;
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		
		try {
			if (countDownThread != null) {
				// Zero makes the countdown loop exit at its next check, and the interrupt cuts its
				// sleep short.
				remainingSeconds = 0;
				if (!countDownThread.isInterrupted()) {
					countDownThread.interrupt();
					countDownThread = null;
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void pauseRecorder() {
		if (recorder != null) {
			recorder.stop();
			System.gc();
		}
	}
	
	
	/**
	 * Ends the recording without reporting a result: the file is deleted, and a callback runs only
	 * if stopping throws.
	 */
	public void cancel() {
		if (!recording)
			return;
		
		recording = false;
		
		try {
			frequencyRunning = false;
			pauseRecorder();
			// -1 ends a running countdown when it next wakes, without sending the end message.
			remainingSeconds = -1;
			deleteRecordFile();
		} catch (Exception e){
			e.printStackTrace();
			if (callback != null) {
				deleteRecordFile();
				callback.onErrorMessage(STATE_ERROR, e.toString());
			}
			
			return;
		}
	}
	
	public void stop() {
		if (!recording)
			return;
		
		recording = false;
		
		try {
			remainingSeconds = -1;
			frequencyRunning = false;
			pauseRecorder();
		} catch (Exception e){
			e.printStackTrace();
			deleteRecordFile();
			if (callback != null)
				callback.onErrorMessage(STATE_ERROR, e.toString());
			
			return;
		}

		// Duration is measured from the first positive volume reading. For 2500 ms the listener
		// gets 2 seconds; at 1000 ms or less, or when no reading ever arrived, the file is deleted
		// and onCancelled is called.
		int duration = (int) (CommonClass.getCurrentTime() - startTime);
		if (duration > 1000 && startTime > 0) {
			int second = duration / 1000 == 0 ? 1 : duration / 1000;
			if (callback != null)
				callback.onRecordFinished(filePath, second);
		} else {
			deleteRecordFile();
			if (callback != null)
				callback.onCancelled();
		}
	}

}
