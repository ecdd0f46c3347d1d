/*
 * Dialog with a progress bar and a message line, stretched to the full window width with the
 * height wrapping its content. The two views are looked up in onCreate, which Dialog runs on the
 * first show. updateProgress needs them, so it must not be called before the dialog has been
 * shown. DownloadProgressDialog relies on this by calling show before starting its download.
 */
package com.vellania.tools;

import com.vellania.R;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressBarDialog extends Dialog {

	Activity activity = null;
	
	ProgressBar progressBar = null;
	
	TextView messageView = null;
	
	public ProgressBarDialog(Activity a) {
		super(a);
		// The activity is kept for subclasses; the dialog itself only uses it as its context.
		activity = a;
	}
	
	public ProgressBarDialog(Activity a,int theme){
		super(a,theme);
		activity = a;
	}
	
	public void updateProgress(String message,int progress){
		// progressBar and messageView are null until onCreate has run.
		progressBar.setProgress(progress);
		messageView.setText(message);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		
		Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width, so long progress text fits on one line where possible.
        lp.width = WindowManager.LayoutParams.FILL_PARENT; 
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        
        progressBar = (ProgressBar)findViewById(R.id.id_progressbar);
        messageView = (TextView)findViewById(R.id.id_progresstext);
	}
}
