/*
 * Callback that DynamicCursorAdapter calls with the clicked row view.
 */
package com.vellania.dynamic;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view);
}
