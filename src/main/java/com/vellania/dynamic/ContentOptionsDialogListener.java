/*
 * Handles the three-item options dialog on the content detail screen. Item 0 opens the author's
 * profile, item 1 starts a reply share, and item 2 copies the content to the clipboard. Both
 * navigation branches read their targets from the JSON in host.detail.reserved. Parse errors are
 * printed and swallowed, so a bad payload leaves the dialog without effect.
 */
package com.vellania.dynamic;

import android.content.DialogInterface;
import android.content.Intent;

import com.vellania.R;
import com.vellania.core.CommonClass;
import com.vellania.util.VellaniaUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the detail activity so it can read its current detail item and launch activities from it.
 */
class ContentOptionsDialogListener implements DialogInterface.OnClickListener {
    final DynamicContentDetailView host;
    ContentOptionsDialogListener(DynamicContentDetailView host){
        this.host=host;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which values are the positions of the dialog's list items, starting at 0.
        if (which == 0) {
            try {
                // The profile target is reserved → "url_user" → "action" → "url", read through
                // CommonClass helpers.
                JSONObject rootObject = new JSONObject(host.detail.reserved);
                JSONObject urlUserObject = CommonClass.getJSONObject(rootObject,
                        "url_user");
                JSONObject actionUserObject = CommonClass.getJSONObject(
                        urlUserObject, "action");
                String actionUrl = CommonClass.getJsonString(
                        actionUserObject, "url");
                // A missing or empty url, e.g. an action object with no "url" key, falls through
                // to the homepage keyed by sourceFdId.
                if (actionUrl != null && actionUrl.length() > 0) {
                    // The url travels to DynamicUserInfo under the "userinfourl" extra, which that
                    // screen loads.
                    Intent intent = new Intent(host,
                            DynamicUserInfo.class);
                    intent.putExtra("userinfourl", actionUrl);
                    host.startActivity(intent);
                } else {
                    VellaniaUtils.openUserHomepage(host, host.detail.sourceFdId, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (which == 1) {
            // Only this branch checks detail for null before reading reserved.
            if (host.detail != null) {
                try {
                    JSONObject rootObject = new JSONObject(host.detail.reserved);
                    JSONObject urlTransObject = CommonClass.getJSONObject(
                            rootObject, "url_trans");
                    JSONObject actionTransObject = CommonClass.getJSONObject(
                            urlTransObject, "action");
                    // A share is started only when reserved has no "url_trans" → "action" object;
                    // if that object exists, this click does nothing.
                    if (actionTransObject == null) {
                        host.startShare(DynamicContentDetailView.MODE_SEND, host.detail.sourceName, host.detail.sourceFdId, host.detail.sourceShareId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (which == 2) {
            // Copies sourceShowContent, the displayed text, then shows the confirmation tip.
            CommonClass.SetClipboard(host, host.detail.sourceShowContent);
            host.ShowTips(-1, R.string.text_copied_to_clipboard);
        }
    }
}
