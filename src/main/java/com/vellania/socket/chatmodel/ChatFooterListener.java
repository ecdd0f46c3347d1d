/*
 * Declares the events the chat footer reports to its owner: draft changes, voice recording stages
 * and levels, text sending, emoticon toggling, hover and touch-area changes, and countdown ticks.
 */
package com.vellania.socket.chatmodel;

import android.view.MotionEvent;

public interface ChatFooterListener {
	public void onDraftChange(String draft);
	
	public void onVoiceTouch(MotionEvent event);
	public void onVoiceStart();
	public void onVoiceAbort();
	public void onVoiceTimeout();
	public void onVoiceLevel(int level);
	public void onVoiceFinish(String filePath, int voiceSize);
	public void onVoiceCancel();
	
	public void onTextSend(String text);
	public void onEmoticonToggle();
	
	public void onHoverChange(boolean entering);
	public void onTouchAreaChange(boolean entering);
	public void onCountdown(int secondsRemaining);
}
