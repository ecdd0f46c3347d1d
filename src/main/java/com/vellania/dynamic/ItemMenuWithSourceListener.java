/*
 * Handles the same menu as ItemMenuListener for items with a reposted source, adding entry 3,
 * which copies the source's shown text.
 */
package com.vellania.dynamic;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.vellania.core.CommonClass;

class ItemMenuWithSourceListener implements DialogInterface.OnClickListener {

    ItemMenuWithSourceListener(final DynamicMainView view, final DynamicItem item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
        // BUTTON_POSITIVE is a negative constant, so it cannot clash with the list indices 0 to 3.
        case AlertDialog.BUTTON_POSITIVE:
            return;

        case 0: {
            try {
                view.openReplyShare(item.shareId, item.name, item.fdId);
            } catch (Exception ex) {
                ex.printStackTrace();
                view.ShowTips(-1, 2131493879);
            }
        }
            break;

        case 1: {
            DynamicUtils.openUserInfo(view, item);
        }
            break;

        case 2: {
            CommonClass.SetClipboard(view, item.showContent);
            view.ShowTips(-1, 2131493880);
        }
            break;

        case 3: {
            // Reuses the copy tip from entry 2.
            CommonClass.SetClipboard(view, item.sourceShowContent);
            view.ShowTips(-1, 2131493880);
        }
            break;
        }
    }

    final DynamicMainView view;
    private final DynamicItem item;
}
