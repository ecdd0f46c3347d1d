/*
 * Opens the FindLikeYou screen on click, using the pager's shared loading flag to ignore repeated
 * clicks for one second.
 */
package com.vellania.fun;

import android.content.Intent;
import android.view.View;

import com.vellania.likeme.FindLikeYou;

class FindLikeYouClickListener implements View.OnClickListener {
	final HotSearchViewPager adapter;
	FindLikeYouClickListener(HotSearchViewPager viewpager) {
		adapter = viewpager;
	}
	public void onClick(View v) {
		
		if(!adapter.loading){
			adapter.loading = true;
			// The reset is posted before the activity starts, so the flag clears a second later
			// whatever the launch does.
			adapter.clearButton.postDelayed(new FindLikeYouResetTask(this), 1000);
			Intent intent = new Intent(adapter.context, FindLikeYou.class);
			adapter.context.startActivity(intent);
		}
	}
}
