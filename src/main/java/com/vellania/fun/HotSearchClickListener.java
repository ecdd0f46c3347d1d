/*
 * Starts a search for a tapped hot-search keyword: the clicked view's text goes to SearchActivity
 * as extcontent, and the keyword is logged through Statistics.cacheBehavior.
 */
package com.vellania.fun;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vellania.stats.Statistics;
import com.vellania.util.VellaniaUtils;

class HotSearchClickListener implements View.OnClickListener {
	final HotSearchViewPager adapter;

	HotSearchClickListener(HotSearchViewPager viewpager) {
		adapter = viewpager;
	}

	public void onClick(View v) {
		if (! adapter.loading) {
			adapter.loading = true;
			// The loading flag is shared with the pager's other listeners, so a tap here also
			// blocks them until HotSearchResetTask runs a second later.
			adapter.refreshButton.postDelayed(new HotSearchResetTask(this), 1000);
			
			TextView text = (TextView)v;
			if(text != null){
				Intent intent = new Intent(adapter.context, SearchActivity.class);
				intent.putExtra("usercontent", "");
				intent.putExtra("content", "");
				intent.putExtra("extcontent", text.getText().toString());
				adapter.context.startActivity(intent);
				// The timestamp is current time in whole seconds, cast to int.
				Statistics.getInstance(adapter.context).cacheBehavior((int) (VellaniaUtils.currentTimeMillis() / 1000), "HotSearchViewPager", 15, 0, text.getText().toString());
			}
		}
	}
}
