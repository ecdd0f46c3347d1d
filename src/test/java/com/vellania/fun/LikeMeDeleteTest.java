package com.vellania.fun;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.event.NotifyManager;
import com.vellania.host.Host;
import com.vellania.likeme.VellaniaLikeMe;
import com.vellania.stub.FunApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;

/**
 * P13 branch: in "liked me" a long press asks before deleting a row; cancel keeps it, confirm
 * removes it from the list at once; with none left the hint shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeMeDeleteTest {
	@Test
	public void deleteRows() throws Exception {
		Store store = stub().store;
		Store.User bob = store.add("+86", "13500000052", "secret2");
		bob.name = "Bob";
		Store.User dan = store.add("+86", "13500000053", "secret3");
		dan.name = "Dan";
		Activity main = loggedIn("13500000051", "secret1");
		Store.User ann = store.users.get("+8613500000051");
		FunApi.like(store, bob, ann);
		FunApi.like(store, dan, ann);
		NotifyManager.getInstance().startPolling(main);
		Host.idle(1000);

		Activity likeMe = Host.show(new android.content.Intent(main, VellaniaLikeMe.class));
		ListView likes = (ListView) likeMe.findViewById(R.id.vellaniaLMe_likeList);
		assertEquals("[Bob, Dan]", names(likes));

		likes.getOnItemLongClickListener().onItemLongClick(likes, likes.getChildAt(0), 0, 0);
		dialog().findViewById(R.id.three_button_deny).performClick();
		Host.idle(300);
		assertEquals("[Bob, Dan]", names(likes));

		likes.getOnItemLongClickListener().onItemLongClick(likes, likes.getChildAt(0), 0, 0);
		dialog().findViewById(R.id.three_button_allow).performClick();
		Host.idle(300);
		assertEquals("[Dan]", names(likes));

		likes.getOnItemLongClickListener().onItemLongClick(likes, likes.getChildAt(0), 0, 0);
		dialog().findViewById(R.id.three_button_allow).performClick();
		Host.idle(300);
		assertEquals("[]", names(likes));
		assertEquals(View.VISIBLE, likeMe.findViewById(R.id.vellaniaLikeMe_hintLike).getVisibility());
	}

	static String names(ListView list) {
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.userName)).getText().toString());
		}
		return names.toString();
	}
}
