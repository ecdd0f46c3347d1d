/*
 * Forwards a row click to the adapter's itemClickListener, passing the clicked view.
 */
package com.vellania.dynamic;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final DynamicCursorAdapter host;
    ItemClickListener(DynamicCursorAdapter host){
        this.host=host;
    }

    @Override
    public void onClick(View view) {
        // The field is read at click time, not when the listener is built.
        host.itemClickListener.onItemClick(view);
    }
}
