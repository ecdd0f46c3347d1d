/*
 * Frame view that wraps a ListView backed by a MutualFriendAdapter, plus an empty-state view that
 * is hidden at construction. setItems either fills the adapter and tells the owning PagerAdapter
 * to refresh, or attaches the empty view to the list when the items are null or empty.
 */
package com.vellania.profile;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.vellania.R;

import java.util.ArrayList;

public class MutualFriendListView extends FrameLayout {
	String tag = "MutualfriendListView";

	// 内容数据
	MutualFriendAdapter adapter = null;
	ListView listView = null;
	View emptyView = null;

	Context context = null;

	/**
	 * Optional pager adapter, notified of a data change after non-empty items are set.
	 */
	android.support.v4.view.PagerAdapter callback = null;

	public MutualFriendListView(Context context, android.support.v4.view.PagerAdapter callback) {
		super(context);

		this.context = context;
		this.callback = callback;

		View.inflate(this.context, 2130903201, this);

		adapter = new MutualFriendAdapter();
		listView = (ListView) findViewById(R.id.mutualfriendslist);
		emptyView = findViewById(R.id.messageview_empty_layout);

		listView.setAdapter(adapter);
		emptyView.setVisibility(View.GONE);
	}

	public void setItemClickListener(AdapterView.OnItemClickListener l) {
		// 成员列表项单击监听器
		if (null != l) {
			listView.setOnItemClickListener(l);
		}
	}

	public void setItems(ArrayList items) {
		if ((null != items) && (items.size() > 0)) {
			// 有信息
			adapter.setItems(items);

			if (null != callback) {
				callback.notifyDataSetChanged();
			}
		} else {
			// The adapter keeps its previous items here; only the empty view is attached.
			listView.setEmptyView(emptyView);
		}
	}
}
