/*
 * Reacts to the detail view's menu choices using the dynamic shown there, reading either the share
 * JSON stored in dynamicInfo.reserved or its source fields; each handled branch returns at once.
 */
package com.vellania.dynamic;

import static com.vellania.core.CommonClass.*;

import android.content.DialogInterface;
import android.content.Intent;

import com.vellania.R;
import com.vellania.util.VellaniaUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DetailMenuListener implements DialogInterface.OnClickListener {
	final DynamicDetailView detailView;

	DetailMenuListener(DynamicDetailView view) {
		this.detailView = view;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    	// Entry 0 opens the author's profile when the share JSON carries url_user.action.url;
    	// otherwise it opens the homepage for sourceFdId.
    	if (whichButton == 0) {
            try {
    			// The reserved string is parsed again on each tap. If it is not valid JSON, the
    			// JSONException is only printed, and neither the user screen nor the homepage
    			// opens.
    			JSONObject jsonobj = new JSONObject(detailView.dynamicInfo.reserved);
    			JSONObject jsonopt = getJSONObject(jsonobj, "url_user");
    			jsonopt = getJSONObject(jsonopt, "action");
    			String url = getJsonString(jsonopt, "url");

    			// A missing URL and an empty one both fall back to the homepage.
    			if((url != null) && (url.length() > 0)) {
    				Intent intent = new Intent(detailView, DynamicUserInfo.class);
    				intent.putExtra("userinfourl", url);
    				detailView.startActivity(intent);
    			}
    			else {
    				VellaniaUtils.openUserHomepage(detailView, detailView.dynamicInfo.sourceFdId, null);
    			}

    		} catch (JSONException e) {
    			e.printStackTrace();
    		}            	
            return;
    	}
    	else if (whichButton == 1) {
			if (detailView.dynamicInfo != null) {
				try {
					JSONObject resultReplyObject  = new JSONObject(detailView.dynamicInfo.reserved);
					JSONObject userOption = getJSONObject(resultReplyObject, "url_trans");
					userOption = getJSONObject(userOption, "action");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		else if (whichButton == 2) {
			//复制到剪切板
			SetClipboard(detailView, detailView.dynamicInfo.sourceShowContent);
			// The tip follows the copy on the same thread, so it appears only after the clipboard
			// call returns.
			detailView.ShowTips(-1, R.string.copy_to_clipboard_sucess);
			return;
		}
    }
}
