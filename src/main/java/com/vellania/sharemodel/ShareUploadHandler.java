/*
 * Handler for upload status codes posted by UploadShareService; it acts on the shared
 * ShareUploadManager and the share-error setting. It is built with the no-argument constructor, so
 * it runs messages on the looper of the thread that creates it. Codes 3 and 4 both clear the
 * running flag. Code 1 notifies an error, code 2 sets running, code 5 only shows the failure
 * toast, and other codes are ignored.
 */
package com.vellania.sharemodel;

import android.os.Handler;
import android.os.Message;

import com.vellania.R;
import com.vellania.setting.AppSettingStore;
import com.vellania.util.VellaniaUtils;

class ShareUploadHandler extends Handler {
	final UploadShareService service;
	
	ShareUploadHandler(UploadShareService service)
	{
		super();
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// 消息值与UploadShareService中的msgReset..msgFailed一致
		if(msg.what == 1){
			ShareUploadManager.getInstance().notifyError();
		}
		else if(msg.what == 2){
			ShareUploadManager.getInstance().setRunning(true);
		}
		else if(msg.what == 3){
			AppSettingStore.getInstance(service).setSendShareError(false);
			
			ShareUploadManager.getInstance().setRunning(false);
			ShareUploadManager.getInstance().notifyStart();
		}
		else if (msg.what == 4) {
			// Message 4 shows the failure toast, sets the share-error setting to true, clears
			// running and notifies finish.
			VellaniaUtils.showToastById(service, VellaniaUtils.zero, R.string.share_text_upload_failed);
			AppSettingStore.getInstance(service).setSendShareError(true);
			
			ShareUploadManager.getInstance().setRunning(false);
			ShareUploadManager.getInstance().notifyFinish();
		} else if (msg.what == 5) {
			VellaniaUtils.showToastById(service, VellaniaUtils.zero, R.string.share_text_upload_failed);
		}	
	}
};
