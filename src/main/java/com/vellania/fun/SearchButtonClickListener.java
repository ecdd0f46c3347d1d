/*
 * Searches for the word typed into the pager's input box. Blank input shows a hint tip instead;
 * otherwise the trimmed word goes to SearchActivity as extcontent and is logged.
 */
package com.vellania.fun;

import android.content.Intent;
import android.view.View;

import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.stats.Statistics;
import com.vellania.util.VellaniaUtils;

class SearchButtonClickListener implements View.OnClickListener {
	final HotSearchViewPager adapter;

	SearchButtonClickListener(HotSearchViewPager viewpager) {
		adapter = viewpager;
	}

	public void onClick(View v) {
		if(!adapter.loading){
			adapter.loading = true;
			// The debounce is armed even for blank input, so a second tap within a second does
			// nothing.
			adapter.refreshButton.postDelayed(new SearchButtonResetTask(this), 1000);
			// Trimming makes spaces-only input count as empty: "  " becomes length 0 and takes the
			// tip branch.
			String searchWord = adapter.searchInput.getText().toString().trim();
			if(searchWord.length() == 0){
				// The context must be a VellaniaActivity here, or the cast throws
				// ClassCastException.
				VellaniaActivity tmp = (VellaniaActivity) adapter.context;
				tmp.ShowTips(VellaniaUtils.zero, R.string.hot_input);
			}else{
				Intent intent = new Intent(adapter.context, SearchActivity.class);
				intent.putExtra("usercontent", "");
				intent.putExtra("content", "");
				intent.putExtra("extcontent", searchWord);
				adapter.context.startActivity(intent);
				Statistics.getInstance(adapter.context).cacheBehavior((int) (VellaniaUtils.currentTimeMillis() / 1000), "HotSearchViewPager", 16, 0, searchWord);
			}
		}
	}
}
