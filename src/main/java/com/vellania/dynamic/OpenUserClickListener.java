/*
 * Opens the homepage of the user who wrote the comment bound to the clicked view.
 */
package com.vellania.dynamic;

import android.view.View;

import com.vellania.util.VellaniaUtils;

class OpenUserClickListener implements View.OnClickListener {
    final DynamicListAdapter host;
    private final CommentItem item;
    OpenUserClickListener(DynamicListAdapter host, CommentItem item){
        this.host=host;
        this.item=item;
    }
    @Override
    public void onClick(View v) {
        // Uses the clicked view's context to start the homepage, keyed by the comment's fdId.
        VellaniaUtils.openUserHomepage(v.getContext(),
                item.fdId, null);
    }
}
