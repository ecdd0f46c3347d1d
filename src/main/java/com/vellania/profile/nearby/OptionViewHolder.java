/*
 * A row cache for OptionAdapter. It holds the label TextView that getView stores in the row tag.
 */
package com.vellania.profile.nearby;

import android.widget.TextView;

final class OptionViewHolder {
	final OptionAdapter adapter;	
	TextView label;
	
	OptionViewHolder(OptionAdapter adapter) {
		this.adapter = adapter;
	}
}
