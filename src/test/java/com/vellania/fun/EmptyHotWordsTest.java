package com.vellania.fun;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.event.NotifyManager;
import com.vellania.host.Host;
import com.vellania.stub.FunApi;
import com.vellania.stub.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;

/**
 * M2 branch: with no hot words yet the panel opens empty with its plain hint; the server's
 * refresh notice fetches them again, and a fling over the cloud shows the new ones.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyHotWordsTest {
	@Test
	public void emptyThenRefreshed() throws Exception {
		Store store = stub().store;
		Store.User me = store.add("+86", "13500000061", "secret1");
		Activity main = logIn(loginScreen(), "13500000061", "secret1");
		Host.idle(1000);

		main.findViewById(R.id.radar_view).performClick();
		Host.idle(1000);
		HotSearchViewPager panel = (HotSearchViewPager) main.findViewById(R.id.hotsearch_panel);
		panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		panel.layout(0, 0, 480, 800);
		Host.idle(1000);
		ViewGroup cloud = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.hot_search_enclosure)).getChildAt(0);
		assertEquals("", shown(cloud));
		assertEquals(main.getString(R.string.friends_hint_hot_search), ((TextView) panel.findViewById(R.id.et_search_content)).getHint().toString());

		FunApi.searches.put("tennis", 1);
		stub().notify.post(me.fdid, new JSONObject().put("qtype", "3007002"));
		NotifyManager.getInstance().startPolling(main);
		Host.idle(1500);
		long t = SystemClock.uptimeMillis();
		cloud.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		cloud.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 300, 0));
		cloud.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
		Host.idle(1000);
		assertEquals("tennis", shown(cloud));
	}

	/** The distinct words of the visible tags. */
	static String shown(ViewGroup cloud) {
		java.util.Set<String> words = new java.util.TreeSet<String>();
		for (int i = 0; i < cloud.getChildCount(); i++) {
			if (cloud.getChildAt(i).getVisibility() == View.VISIBLE) {
				words.add(((TextView) cloud.getChildAt(i)).getText().toString());
			}
		}
		return String.join(",", words);
	}
}
