/*
 * A pager page that inflates profile_list_page and shows items through a ProfileListAdapter.
 * setData hands a non-empty list to the adapter and tells the PagerAdapter given at construction
 * to refresh. A null or empty list instead attaches the empty view to the list.
 */
package com.vellania.profile;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class ProfileListView extends FrameLayout {
	ListView listView = null;
	View emptyView = null;

	Context context = null;
	PagerAdapter callback = null;
	String TAG = "SoftwareViewPager";
	
	ProfileListAdapter adapter = null;
	
	public ProfileListView(Context context, PagerAdapter callback2) {
		super(context);	
		this.context = context;
		this.callback = callback2;
		View.inflate(this.context, R.layout.profile_list_page, this);
		adapter = new ProfileListAdapter();
		listView = (ListView)findViewById(R.id.listview);
		emptyView = (View)findViewById(R.id.flayout_emptyview);
		
		listView.setAdapter(adapter);
		// The empty view starts hidden, and only setData attaches it. After that, the ListView
		// shows or hides it by whether the adapter is empty.
		emptyView.setVisibility(View.GONE);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// A null listener is ignored, so any listener already set stays in place.
		if (listener != null) {
			listView.setOnItemClickListener(listener);
		}
	}
	
	public void setData(ArrayList items) {
		if(items != null && items.size() > 0) {
			adapter.setItems(items);
			
			if(callback != null) {
				callback.notifyDataSetChanged();
			}
		} else {			
			listView.setEmptyView(emptyView);
		}
	}
}
