/*
 * Turns upload callbacks into handler messages for the fragment. Start shows the draft text
 * briefly, finish shows the send-failure notice, and error shows the sending notice with a
 * progress bar.
 */
package com.vellania.funchat;

import com.vellania.sharemodel.UploadListener;

class ShareListener implements UploadListener{
	final MessageCenterFragment outer;
	
	ShareListener(MessageCenterFragment fragment){
		super();
		outer = fragment;
	}
	
	@Override
	public void onStart() {
		outer.sendEmptyMessage(outer.MSG_SHARE_DRAFT);
	}

	@Override
	public void onFinish() {
		outer.sendEmptyMessage(outer.MSG_SHARE_CANCEL);
	} 
	
	@Override
	public void onError() {
		outer.sendEmptyMessage(outer.MSG_SHARE_SUCCESS);   
	}
}
