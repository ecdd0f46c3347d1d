/*
 * Handles the same dialog as DynamicMenuListener for items that repost another share, with a
 * fourth entry at index 3 that copies the reposted source's shown text.
 */
package com.vellania.dynamic;

import android.content.DialogInterface;

import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;

class DynamicMenuWithSourceListener implements DialogInterface.OnClickListener {

    DynamicMenuWithSourceListener(final DynamicListLayout parent, final DynamicItem item) {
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
            // Compares the item author's fdId with targetId, not the fdId of the source author.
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
        case 3:
            // Copies sourceShowContent and shows the same tip as case 2.
            CommonClass.SetClipboard(presenter.context, item.sourceShowContent);
            presenter.showTipsMessage(-1, 2131493880);
            break;
        }
    }

    final DynamicListLayout presenter;
    private final DynamicItem item;
}
