/*
 * Position callbacks for an AudioRecord used by the voice recorder. Both the marker callback and
 * the periodic notification only log a verbose line tagged with this class's simple name.
 */
package com.vellania.socket.chatmodel;

import android.media.AudioRecord;

import com.vellania.util.LogUtil;

class RecordPositionListener implements AudioRecord.OnRecordPositionUpdateListener {
	final VoiceRecorder host;

	RecordPositionListener(final VoiceRecorder host) {
		this.host = host;
	}

	@Override
	public void onMarkerReached(AudioRecord recorder) {
		LogUtil.logVerbose(this.getClass().getSimpleName(),
				"onMarkerReached  Called");

	}

	@Override
	public void onPeriodicNotification(AudioRecord recorder) {
		LogUtil.logVerbose(this.getClass().getSimpleName(),
				"onPeriodicNotification  Called");

	}

}
