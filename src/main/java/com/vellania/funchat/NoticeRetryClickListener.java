/*
 * Serves the clear button that the notice bar gets when showNotice finds noticeView unset. It
 * clears the stored share error flag only for the send-failure text, then calls hideNotice.
 */
package com.vellania.funchat;

import android.view.View;
import android.widget.TextView;

import com.vellania.setting.AppSettingStore;

class NoticeRetryClickListener implements View.OnClickListener{
	final MessageCenterFragment outer;
	private final TextView noticeText;

	NoticeRetryClickListener(MessageCenterFragment messagecenterfragment, TextView textview){
		super();
		outer = messagecenterfragment;
		noticeText = textview;
	}

	public void onClick(View v){
		if(noticeText.getText().equals(outer.context.getString(R.string.share_info_sendfailure))){
			AppSettingStore.getInstance(outer.context).setSendShareError(false);
		}
		outer.hideNotice();
	}
}
