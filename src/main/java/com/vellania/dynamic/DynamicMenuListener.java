/*
 * Handles a three-entry dialog for a feed item in DynamicListLayout: reply through the share
 * editor, open the author's profile, or copy the shown text.
 */
package com.vellania.dynamic;

import android.content.DialogInterface;

import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;

class DynamicMenuListener implements DialogInterface.OnClickListener {

    DynamicMenuListener(final DynamicListLayout parent, final DynamicItem item) {
        this.presenter = parent;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            presenter.openShareEditor(item, 0);
            break;
        case 1:
            // When the author is the user already shown as targetId, the current activity is
            // finished instead of opening another profile for that same user.
            if (!item.fdId.equals(presenter.targetId)) {
                DynamicUtils.openUserInfo(presenter.context, item);
            } else {
                ((VellaniaActivity) presenter.context).finish();
            }
            break;
        case 2:
            CommonClass.SetClipboard(presenter.context, item.showContent);
            presenter.showTipsMessage(-1, 2131493880);
            break;
        }
    }

    final DynamicListLayout presenter;
    private final DynamicItem item;
}
