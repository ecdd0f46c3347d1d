/*
 * Switches the player's AudioManager between MODE_IN_CALL and MODE_NORMAL from proximity sensor
 * readings. Only proximity events are acted on, and only while the player still holds an
 * AudioManager. After release() the AudioManager is null, so readings are ignored, and any
 * exception while reading the event is swallowed, leaving the mode unchanged.
 */
package com.vellania.socket.chatmodel;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;

import com.vellania.util.LogUtil;

class PlayerSensorListener implements SensorEventListener {
	final VoicePlayer player;
	
	PlayerSensorListener(VoicePlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			float[] its = event.values;
			if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

				if (player.audioManager != null) {

					// Only readings of exactly 0.0 or 3.0 count as near; every other distance,
					// including values between them, restores MODE_NORMAL.
					if (its[0] == 0.0 || its[0] == 3.0) {// mobile phone near

						LogUtil.logVerbose(VoicePlayer.TAG, "MODE_IN_CALL - " + its[0]);

						player.audioManager
								.setMode(AudioManager.MODE_IN_CALL); // 设置为听筒模式
					}
					else {// mobile phone away

						LogUtil.logVerbose(VoicePlayer.TAG, "MODE_NORMAL - " + its[0]);

						player.audioManager
								.setMode(AudioManager.MODE_NORMAL);
					}
				}
			}
		} catch (Exception e2) {
		}
	}
}
