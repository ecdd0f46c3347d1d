/*
 * Handles a comment's options dialog: item 0 replies to the comment, and item 1 copies its text to
 * the clipboard.
 */
package com.vellania.dynamic;

import android.content.DialogInterface;

import com.vellania.R;
import com.vellania.core.CommonClass;

class ReplyOptionsDialogListener implements DialogInterface.OnClickListener {
    private final CommentItem item;
    final DynamicContentDetailView host;
    ReplyOptionsDialogListener(DynamicContentDetailView host, CommentItem item){
        this.host=host;
        this.item=item;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // A comment without an id gets no reply, because the share needs item.id as its
            // target.
            if (item.id != null) {
                // Reply mode addresses the comment's author by name and fdId.
                host.startShare(DynamicContentDetailView.MODE_SEND, item.name, item.fdId, item.id);
            }
        } else if (which == 1) {
            CommonClass.SetClipboard(host, item.content);
            host.ShowTips(-1, R.string.text_copied_to_clipboard);
        }
    }
}
