/*
 * Dialog with no title bar that shows a caller-supplied view at a caller-chosen window width, with
 * the height wrapping the content. The view and width are stored by the constructor and only
 * applied in onCreate, once the window exists.
 */
package com.vellania.tools;

import com.vellania.R;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ContentDialog extends Dialog {
	
	Context context = null;
	
	View contentView = null;
	
	int width;
	
	public ContentDialog(Context c,View v,int w){
		// Uses the BaseDialog style from resources instead of the default dialog theme.
		super(c,R.style.BaseDialog);
		contentView = v;
		width = w;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(contentView);
		
		Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Takes a pixel count or a LayoutParams constant such as MATCH_PARENT.
        lp.width = width; 
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
	}
}
