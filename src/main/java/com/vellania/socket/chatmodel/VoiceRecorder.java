/*
 * Wraps an AudioRecord at 8000 Hz whose monitor thread, AmrRecordThread, encodes frames and
 * reports volume. Volume and error messages from that thread pass through VoiceRecorderHandler,
 * which updates volume or reports to the listener. The expected order is setListener and
 * setFilePath, then start, then stop, then release. stop also clears the listener, so it must be
 * set again before the next start.
 */
package com.vellania.socket.chatmodel;

import android.media.AudioRecord;
import android.os.Handler;

import com.vellania.chatmodel.AmrEncodeDecode;

/**
 * 录音器：start()开始录音并启动音量监测线程，stop()停止录音，
 * 然后可以调用release()释放资源。
 */
public class VoiceRecorder {
	AudioRecord recorder;
	boolean recording = false;
	String filePath = null;
	int volume = 0;
	AmrEncodeDecode encoder = null;
	RecorderCallback listener = null;
	Thread monitorThread = null;
	/**
	 * The message codes VoiceRecorderHandler checks: 1 carries a volume in arg1, and 2 signals an
	 * error.
	 */
	int volumeMessage = 1;
	int errorMessage = 2;
	Handler handler = new VoiceRecorderHandler(this);
	/**
	 * Computed with the same rate and settings passed to the AudioRecord below, so the buffer
	 * matches the recorder.
	 */
	int bufferSize = AudioRecord.getMinBufferSize(8000, 2, 2);
	
	public VoiceRecorder() {
		this(8000);
	}
	
	private VoiceRecorder(int frequency) {
	    encoder = new AmrEncodeDecode();
	    
	    recorder = new AudioRecord(1,
	    	8000, 
	    	2,
	    	2, 
	    	bufferSize);
	    
	    recorder.setRecordPositionUpdateListener(new RecordPositionListener(this));
	    try {
	    	// The period is in frames, so at 8000 Hz RecordPositionListener is called about every
	    	// half second.
	    	recorder.setPositionNotificationPeriod(4000);
	    } catch (Exception ex) {
	    	if (listener != null) {
				listener.onRecorderStopped(this, -1);
			}
	    }
	}

	private void startVolumeMonitor() {
		monitorThread = new AmrRecordThread(this);
		monitorThread.setName("Monite Volume");
		monitorThread.start();
	}
	
	public void start() {
		// Both an uninitialized recorder and a second start while recording report
		// onRecorderStopped with -1 instead of starting.
		if(recorder.getState() == AudioRecord.STATE_UNINITIALIZED) { //If not ok to record
			if (listener != null) {
				listener.onRecorderStopped(this, -1);
			}
		} else if (!recording) {
			recorder.startRecording();
			recording = true;
			startVolumeMonitor();
		} else {
			if (listener != null) {
				listener.onRecorderStopped(this, -1);
			}
		}
	}
	
	public void setListener(RecorderCallback listener) {
		this.listener = listener;
	}
	
	public void setFilePath(String path) {
		this.filePath = path;
	}

	public int getVolume() {
		return volume;
	}
	
	public void stop() {
		try {
			if(recorder != null) {
				if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
					recorder.stop();
				}
			}
			
			recording = false;
			
			// The monitor thread is interrupted, waited for (it encodes the last frames and closes
			// the file, which is sent next) and dropped, so a later start() creates a fresh one.
			if(monitorThread != null && !monitorThread.isInterrupted()) {
				monitorThread.interrupt();
				monitorThread.join();
				monitorThread = null;
			}
			
			// Clearing the listener means an error message handled after stop reaches no one.
			listener = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
	}
	
	/**
	 * Frees the native recorder, so the object cannot record again. Call it only after stop has
	 * joined the monitor thread.
	 */
	public void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		encoder = null;
	}
}
