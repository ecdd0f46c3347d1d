/*
 * Shows the app error toast from a new thread, which first prepares and then runs its own Looper
 * because Toast needs one.
 */
package com.vellania.funchat;

import android.os.Looper;
import android.widget.Toast;

class ToastThread extends Thread{
	final CrashHandler outer;

	ToastThread(CrashHandler crashhandler){
		super();
		outer = crashhandler;
	}

	public void run(){
		Looper.prepare();
		// Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(outer.context, R.string.app_error, 1).show();
		Looper.loop();
	}
}
