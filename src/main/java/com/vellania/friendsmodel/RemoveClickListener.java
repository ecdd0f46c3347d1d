/*
 * Passes the SearchResult tagged on a clicked remove button to the adapter's ResultCallback. When
 * no callback is set, clicks are ignored.
 */
package com.vellania.friendsmodel;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {

	final SearchResultAdapter adapter;
	RemoveClickListener (SearchResultAdapter a){
		adapter = a;
	}
	@Override
	public void onClick(View v) {
		if(adapter.listener != null){
			SearchResult result = (SearchResult) v.getTag();
			adapter.listener.onResult(result);
		}
	}

}
