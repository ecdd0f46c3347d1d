/*
 * Background thread that loads a detail view's comments. It rewrites the URL with GetReplaceUrl,
 * fetches the reply and parses it as JSON, then hands it to the comment adapter. After that it
 * tells the view to hide its loading indicator.
 */
package com.vellania.dynamic;

import static com.vellania.core.CommonClass.*;

import org.json.JSONObject;

class DetailLoadThread extends Thread {
	final DynamicDetailView detailView;
	private final String url;
	
	DetailLoadThread(DynamicDetailView view, String url) {
		this.detailView = view;
		this.url = url;
	}
	
    @Override
    public void run() {
    	String req = GetReplaceUrl(url, detailView);
    	// A null rewritten URL makes no request and sends no hide message.
    	if (req != null) {
    		try {
    			byte[] data = GetDataFromUrl(req);
    			String s = bytes2String(data);
				JSONObject json = new JSONObject(s);
				detailView.commentAdapter.handleResponse(detailView, detailView.dynamicDbId, json);				
				// Sent after the response was handled; on an exception it is sent from the catch block.
				detailView.SendEmptyMessage(DynamicDetailView.MSG_HIDE_LOADING);
			} catch (Exception e) {
				e.printStackTrace();
				detailView.SendEmptyMessage(DynamicDetailView.MSG_HIDE_LOADING);
			}	
    	}
    }
}
