/*
 * Service connection that, once bound, casts the binder to UploadShareBinder and stores its
 * service and a bound flag in the activity. Disconnection clears only the flag and leaves
 * uploadService set.
 */
package com.vellania.sharemodel;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ShareServiceConnection implements ServiceConnection{
	final VellaniaShareActivity activity;
	
	ShareServiceConnection(VellaniaShareActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		UploadShareBinder binder=(UploadShareBinder)service;
		activity.uploadService = binder.getService();
		activity.serviceBound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceBound = false;
	}

}
