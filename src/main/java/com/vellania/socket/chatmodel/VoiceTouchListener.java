/*
 * Drives push-to-talk recording from touches on the record button, using screen-raw coordinates.
 * DOWN starts the recorder. MOVE reports hover changes when the finger leaves or returns. UP or
 * CANCEL finishes the recording, or cancels it when released outside the button. sendPending
 * blocks repeated finishes within one gesture.
 */
package com.vellania.socket.chatmodel;

import android.view.MotionEvent;
import android.view.View;

import com.vellania.R;
import com.vellania.util.LogUtil;

class VoiceTouchListener implements View.OnTouchListener {
	final ChatFooter footer;
	
	VoiceTouchListener(ChatFooter footer) {
		this.footer = footer;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean consumed = true;
		
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		
		int action = event.getAction();
		
		if(action == MotionEvent.ACTION_DOWN) {
			// Clearing sendPending re-arms the MOVE and UP branches for this gesture. The finish
			// callback sets it again.
			footer.sendPending = false;
			footer.voiceRecorder.start();
			
			LogUtil.logVerbose("ChatFooter", "ACTION_DOWN");
			footer.recordButton.setBackgroundResource(R.drawable.vellania_record_button_active);
			footer.recordButton.setText(R.string.releasetosend);
		} else if(action == MotionEvent.ACTION_MOVE) {
			if(!footer.sendPending) {
				boolean needCancel = footer.isOutsideRecordButton(x, y);
				
				if(needCancel) {
					if (footer.listener != null) {
						footer.listener.onVoiceTouch(event);
					}
				}
				
				// footer.updating keeps the last inside/outside state, so onHoverChange fires only
				// on a change. Example: a move outside sends true once, and a move back inside
				// sends false.
				if(footer.updating != needCancel) {
					footer.updating = needCancel;
					
					if (footer.listener != null) {
						footer.listener.onHoverChange(footer.updating);
					}
				}
			}
		} else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Only the first UP or CANCEL after DOWN acts. Setting sendPending right away blocks a
			// second cancel or finish.
			if(!footer.sendPending) {
				footer.sendPending = true;
				
				LogUtil.logVerbose("ChatFooter", "ACTION_UP");
				
				boolean needCancel = footer.isOutsideRecordButton(x, y);
				if (needCancel) {
					if (footer.listener != null) {
						footer.listener.onVoiceTouch(event);
					}
					
					footer.cancelRecord();
				} else {
					footer.startRecord();
				}
			}
		} else {
			// Other actions, such as extra pointers, are returned unconsumed.
			consumed = false;
		}
		
		return consumed;
	}
}
