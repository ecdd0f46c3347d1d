package com.vellania.fun;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.stub.FunApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * M2: the main screen fetches the hot words (ApiFun::getCommon: searched words, then users'
 * names); the radar opens the panel, whose cloud shows them with a hint made of one; a tapped
 * word opens SearchActivity with it.
 */
@RunWith(RobolectricTestRunner.class)
public class HotSearchTest {
	@Test
	public void hotWordsOpenTheSearch() throws Exception {
		Store store = stub().store;
		store.add("+86", "13500000002", "secret2").name = "Ann";
		FunApi.searches.put("tennis", 3);
		Activity main = loggedIn("13500000001", "secret1");
		Host.idle(1000);

		main.findViewById(R.id.radar_view).performClick();
		Host.idle(1000);
		HotSearchViewPager panel = (HotSearchViewPager) main.findViewById(R.id.hotsearch_panel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		panel.layout(0, 0, 480, 800);
		Host.idle(1000);
		ViewGroup cloud = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.hot_search_enclosure)).getChildAt(0);
		Set<String> words = new TreeSet<String>();
		TextView tennis = null;
		for (int i = 0; i < cloud.getChildCount(); i++) {
			TextView tag = (TextView) cloud.getChildAt(i);
			if (tag.getVisibility() == View.VISIBLE) {
				words.add(tag.getText().toString());
				tennis = "tennis".equals(tag.getText().toString()) ? tag : tennis;
			}
		}
		assertEquals("[Ann, User 13500000001, tennis]", words.toString());
		String hint = ((TextView) panel.findViewById(R.id.et_search_content)).getHint().toString();
		String pattern = main.getString(R.string.hint);
		assertTrue(hint, hint.equals(pattern.replace("%", "tennis")) || hint.equals(pattern.replace("%", "Ann"))
				|| hint.equals(pattern.replace("%", "User 13500000001")));

		tennis.performClick();
		Activity search = Host.next(1000);
		assertTrue(search instanceof SearchActivity);
		assertEquals("tennis", search.getIntent().getStringExtra("extcontent"));
		assertEquals("", search.getIntent().getStringExtra("content"));
	}
}
