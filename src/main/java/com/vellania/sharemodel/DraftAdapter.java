package com.vellania.sharemodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lists VellaniaShareDrafts.drafts; each row is built by createItemView.
 */
class DraftAdapter extends BaseAdapter {
	final VellaniaShareDrafts drafts;

	DraftAdapter(final VellaniaShareDrafts drafts) {
		this.drafts = drafts;
	}

	@Override
	public int getCount() {
		return drafts.drafts.size();
	}

	@Override
	public Object getItem(int position) {
		return drafts.drafts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return drafts.createItemView(position);
	}
}
