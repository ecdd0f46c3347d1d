/*
 * Runs the delayed end of hideNotice once the two-second minimum has passed. It hides the notice
 * bar, but shows the send-failure text again while the stored error flag is still set.
 */
package com.vellania.funchat;

import android.view.View;
import android.widget.TextView;

import com.vellania.setting.AppSettingStore;

class NoticeRunnable implements Runnable{
	final MessageCenterFragment outer;
	private final TextView noticeText;

	NoticeRunnable(MessageCenterFragment messagecenterfragment, TextView textview){
		super();
		outer = messagecenterfragment;
		noticeText = textview;
	}
	
	public void run(){
		if(noticeText.getText().equals(outer.context.getString(R.string.share_info_sendfailure))){
			if(AppSettingStore.getInstance(outer.context).isSendShareError()){
				outer.showNotice(false, R.string.share_info_sendfailure, true);
			}else{
				outer.noticeView.setVisibility(View.GONE);
			}
		}else{
			outer.noticeView.setVisibility(View.GONE);
		}
		
	}
}
