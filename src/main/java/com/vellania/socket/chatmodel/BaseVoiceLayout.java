/*
 * Base LinearLayout for voice views, carrying three public state codes: idle 1, recording 2 and
 * cancelled 3.
 */
package com.vellania.socket.chatmodel;

import android.content.Context;
import android.widget.LinearLayout;

public class BaseVoiceLayout extends LinearLayout {
	
	public static int STATE_IDLE = 1;
	
	public static int STATE_RECORDING = 2;
	
	public static int STATE_CANCELLED = 3;
	
	protected BaseVoiceLayout(Context context){
		super(context);
	}
	
}
