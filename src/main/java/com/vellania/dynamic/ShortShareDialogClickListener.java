/*
 * Handles the short options dialog for a feed item: reply, open the author's profile, or copy the
 * item's text.
 */
package com.vellania.dynamic;

import android.content.DialogInterface;

import com.vellania.R;
import com.vellania.core.CommonClass;

class ShortShareDialogClickListener implements DialogInterface.OnClickListener{
    private final DynamicItem shareInfo;
    final DynamicMainViewFragment host;
    ShortShareDialogClickListener(DynamicMainViewFragment host, DynamicItem shareInfo){
        this.host=host;
        this.shareInfo=shareInfo;
    }
    @Override
    public void onClick(DialogInterface dialog, int which){
        // -1 equals DialogInterface.BUTTON_POSITIVE; that button gets no action here.
        if (which == -1)
            return;
        if (which == 0) {
            // Any exception from opening the editor is caught and shown as an error tip.
            try {
                host.openReplyEditor(shareInfo.shareId, shareInfo.name, shareInfo.fdId);
            } catch (Exception e) {
                e.printStackTrace();
                host.showTips(-1, R.string.text_error);
            }
        } else if (which == 1) {
            // Falls back to the author's homepage when the item has no profile url.
            DynamicUtils.openUserInfo(host.context, shareInfo);
        } else if (which == 2) {
            // Copies showContent, the displayed text, and confirms with a tip.
            CommonClass.SetClipboard(host.context, shareInfo.showContent);
            host.showTips(-1, R.string.text_copied_to_clipboard);
        }
    }
}
