/*
 * Handles the long options dialog for a feed item. The choices are reply, open the author's
 * profile, copy the item's text, and copy its source text.
 */
package com.vellania.dynamic;

import android.content.DialogInterface;

import com.vellania.R;
import com.vellania.core.CommonClass;

class ShareDialogClickListener implements DialogInterface.OnClickListener{
    final DynamicMainViewFragment host;
    private final DynamicItem shareInfo;
    ShareDialogClickListener(DynamicMainViewFragment host, DynamicItem shareInfo){
        this.host =host;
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
            // Profile lookup goes through DynamicUtils.openUserInfo, which falls back to the
            // homepage.
            DynamicUtils.openUserInfo(host.context, shareInfo);
        } else if (which == 2) {
            CommonClass.SetClipboard(host.context, shareInfo.showContent);
            host.showTips(-1, R.string.text_copied_to_clipboard);
        } else if (which == 3) {
            CommonClass.SetClipboard(host.context, shareInfo.sourceShowContent);
            host.showTips(-1, R.string.text_copied_to_clipboard);
        }
    }
}
