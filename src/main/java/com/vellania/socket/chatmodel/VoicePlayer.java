/*
 * Plays voice files with one MediaPlayer at a time and switches the audio mode with the proximity
 * sensor. A caller picks the item with setPlaybackTarget, which stops the current file when the id
 * changes, and then calls playFile. The completion, error and sensor listeners read and clear this
 * object's fields directly as playback ends or the sensor changes. getInstance keeps one shared
 * player until release() clears it.
 */
package com.vellania.socket.chatmodel;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class VoicePlayer {

	/**
	 * Shared instance; release() sets it back to null, so the next getInstance builds a new player
	 * and registers the sensor listener again.
	 */
	static VoicePlayer instance = null;
	static String TAG = "VoicePlayer";
	
	MediaPlayer mediaPlayer = null;
	PlayerCallback callback = null;
	
	private SensorManager sensorManager = null;
    AudioManager audioManager = null;
	/**
	 * -1 means no item; stopPlayback, playFile's failure path, stopWithCallback and the error
	 * listener reset it.
	 */
	long playingId = -1l;
	int playingIndex = -1;
	Context context = null;
	
	SensorEventListener sensorListener = new PlayerSensorListener(this);
	MediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(this);
	MediaPlayer.OnCompletionListener completionListener = new PlayerCompletionListener(this);
	
	/**
	 * Registers the proximity listener immediately, and it stays registered until release()
	 * unregisters it.
	 */
	public VoicePlayer(Context context) {
		this.context = context;
		
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(
        		sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_UI);

	}
	
	/**
	 * The context is used only when the instance is first created; later calls return the existing
	 * player even when given a different context.
	 */
	public static VoicePlayer getInstance(Context context) {
		if (instance == null)
			instance = new VoicePlayer(context);
		
		return instance;
	}

	/**
	 * Restores normal audio mode before unregistering the sensor, so a release while in in-call
	 * mode leaves MODE_NORMAL. stopPlayback also fires onStopped on the current callback before
	 * the callback is cleared.
	 */
	public void release() {

		if (audioManager != null) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
		
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}
		sensorListener = null;

		stopPlayback();
		completionListener = null;
		errorListener = null;
		instance = null;
		audioManager = null;
		sensorManager = null;
		mediaPlayer = null;
		callback = null;
	}
	
	public void setPlayingIndex(int index) {
		this.playingIndex = index;
	}
	
	public void setPlaybackTarget(long playingId, int index, PlayerCallback cb) {
		// A different id stops the current file first, and stopPlayback notifies the previous
		// callback; the same id keeps any running playback and only replaces the index and
		// callback.
		if (this.playingId != playingId) {
			stopPlayback();
		}
		
		this.playingId = playingId;
		this.playingIndex = index;
		this.callback = cb;
	}

	/**
	 * Any running file is stopped and released first. A fresh MediaPlayer is then prepared
	 * synchronously and started, and onStarted fires only after start returns.
	 */
	public void playFile(final String filePath) {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.start();
			
			if (callback != null)
				callback.onStarted();
		} catch (Exception e) {
			// On any setup failure, the player is released and the id and index are reset before
			// onPlaybackError is called.
			mediaPlayer.release();
			mediaPlayer = null;
			
			playingId = -1l;
			playingIndex = -1;
			
			if (callback != null) {
				callback.onPlaybackError();
			}
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false when no player exists or when the isPlaying query throws.
	 */
	public boolean isPlaying() {
		boolean playing = false;
		try {
			if (mediaPlayer != null)
				playing = mediaPlayer.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playing;
	}
	
	/**
	 * onStopped is called even when nothing was playing; the id and index are reset only when a
	 * player existed.
	 */
	public void stopPlayback() {
		if (isPlaying()) {
			mediaPlayer.stop();
		}

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			
			playingId = -1l;
			playingIndex = -1;
		}
		
		if (callback != null)
			callback.onStopped();
	}

	/**
	 * Called on natural completion. Unlike stopPlayback, it keeps playingIndex and reports it
	 * through onIndexChanged instead of onStopped.
	 */
	public void stopWithCallback() {
		if (isPlaying()) {
			mediaPlayer.stop();
		}

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			
			playingId = -1l;
		}
		
		if (callback != null)
			callback.onIndexChanged(playingIndex);
	}
	
	public long getPlayingId() {
		return this.playingId;
	}
}
