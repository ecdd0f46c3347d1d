/*
 * Binder that hands the UploadShareService it was built with to bound clients in this package.
 */
package com.vellania.sharemodel;

import android.os.Binder;

public class UploadShareBinder extends Binder {
	final UploadShareService service;
	
	public UploadShareBinder(final UploadShareService service) {
		this.service = service;
	}

	UploadShareService getService() {
		return service;
	}
}
