/*
 * Takes a loaded JSON array through the callback and writes it to the verbose log, first whole,
 * then element by element.
 */
package com.vellania.dynamic;

import com.vellania.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;

class DetailShareIdListener implements DynamicArrayCallback{
	
	final DynamicDetailView detailView;
	
	DetailShareIdListener(DynamicDetailView v){
		detailView=v;
	}

	@Override
	public void onLoaded(JSONArray array) {
	
		for (int i=0;i<array.length();i++) {
			
			LogUtil.logVerbose("aShareid",""+array.toString());
			// An element that is not a JSON object throws here; the trace is printed and the loop
			// goes on with the next index.
			try {
				LogUtil.logVerbose("aShareid.getJSONObject(i)",""+array.getJSONObject(i).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onFailed() {

	}

}
