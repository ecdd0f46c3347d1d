/*
 * Dialog-menu handler bound to one fixed text. Only entry 0 acts: it copies that text to the
 * clipboard through the detail view and shows the copied tip.
 */
package com.vellania.dynamic;

import static com.vellania.core.CommonClass.*;

import android.content.DialogInterface;

import com.vellania.R;

class CopyTextDialogListener implements DialogInterface.OnClickListener {
	final DynamicDetailView detailView;
	private final String text;
	
	CopyTextDialogListener(DynamicDetailView view, String text) {
		this.detailView = view;
		this.text = text;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	if (which == 0) {	//复制到剪切板
    		SetClipboard(detailView, text);
    		detailView.ShowTips(-1, R.string.copy_to_clipboard_sucess);
    	}
    }
}
