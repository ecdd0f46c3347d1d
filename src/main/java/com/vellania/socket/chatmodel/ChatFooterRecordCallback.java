/*
 * Turns recorder status events into footer feedback. Errors become toasts. Countdown ticks rewrite
 * and show the footer's toast. Frequency, cancel, start and finish events go to the footer's
 * ChatFooterListener when one is set. A finished recording also sets sendPending and puts the
 * record button back to its idle look.
 */
package com.vellania.socket.chatmodel;

import com.vellania.R;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

class ChatFooterRecordCallback implements RecorderStatusListener {
	final ChatFooter footer;
	
	ChatFooterRecordCallback(ChatFooter footer) {
		this.footer = footer;
	}
	
	@Override
	public void onErrorMessage(int errorType, final String message) {
		// A null message falls back to the generic voice-record error text from resources.
		if (message != null) {
			VellaniaUtils.showToast(footer.getContext(), VellaniaUtils.zero, message);			
		} else {
			VellaniaUtils.showToastById(footer.getContext(), VellaniaUtils.zero, R.string.tip_voice_record_error);
		}
	}

	@Override
	public void onCountDown(int secondsRemaining) {
		if (footer.toast != null) {
			if (secondsRemaining > 0) {
				// Each "%d" in toastMessage becomes the seconds left, so with 5 left "%d" reads
				// "5". At zero or below, the toast is cancelled and a sound plays if the app is in
				// the foreground.
				String msg = footer.toastMessage.replace("%d", String.valueOf(secondsRemaining));
				footer.toast.setText(msg);
				footer.toast.show();
			} else {
				VellaniaUtils.notifyIfForeground(footer.getContext(), R.raw.notify);
				footer.toast.cancel();
			}
		}
		
		LogUtil.logVerbose("ChatFooter", "SecondsRemaining:" + secondsRemaining);
	}

	@Override
	public void onFrequencyChanged(int frequency) {
		if (footer.listener != null) {
			if (frequency > 0) { //大于零，表示还可以继续录音
				footer.listener.onCountdown(frequency);
			} else {
				// Zero or a negative value ends the countdown and is reported as a timeout.
				footer.listener.onVoiceTimeout();
			}
		}
	}
	
	@Override
	public void onCancelled() {
		if (footer.listener != null) {
			footer.listener.onVoiceAbort();
		}
	}
	
	@Override
	public void onStarted() {
		if (footer.listener != null) {
			footer.listener.onVoiceCancel();
		}
	}
	@Override
	public void onRecordFinished(String path, int voiceSize) {
		if (footer.listener != null) {
			footer.listener.onVoiceFinish(path, voiceSize);
		}
		
		// With sendPending set, VoiceTouchListener ignores the MOVE and UP events left in the
		// gesture, so a finished recording is not started or cancelled a second time.
		footer.sendPending = true;
		
		LogUtil.logVerbose("ChatFooter", "Record Finish=>" + path + ", voice size:" + voiceSize);
		
		// Reverses what ACTION_DOWN in VoiceTouchListener set: the active drawable and the
		// release-to-send text.
		footer.recordButton.setBackgroundResource(R.drawable.vellania_record_button);
		footer.recordButton.setText(R.string.holdtotalk);	
	}
	
	@Override
	public void onErrorRes(int errorType, int messageId) {
		VellaniaUtils.showToastById(footer.getContext(), VellaniaUtils.zero, messageId);
	}
	@Override
	public void onAutoStop() {}
}
