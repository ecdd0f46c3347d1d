package com.vellania.fun;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.event.NotifyManager;
import com.vellania.funchat.FunChatType;
import com.vellania.host.Host;
import com.vellania.likeme.FindLikeYou;
import com.vellania.likeme.VellaniaLikeMe;
import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.stub.FunApi;
import com.vellania.stub.ProfileApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * P13: a like from another user reaches Ann as a notice; the "liked me" row opens VellaniaLikeMe
 * with him. From the hot-search panel FindLikeYou shows random users of the chosen sex;
 * Ann likes one back (ApiFun::setFavorite), and he hears of it as both liking each other.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeMeTest {
	@Test
	public void likedMeAndFindLikeYou() throws Exception {
		Store store = stub().store;
		Store.User bob = store.add("+86", "13500000022", "secret2");
		bob.name = "Bob";
		bob.sex = "1";
		bob.signature = "Hi";
		bob.head = "201";
		ProfileApi.socialImages(bob).add("202");
		Store.User cleo = store.add("+86", "13500000023", "secret3");
		cleo.name = "Cleo";
		cleo.sex = "2";
		Activity main = loggedIn("13500000021", "secret1");
		Store.User ann = store.users.get("+8613500000021");
		FunApi.like(store, bob, ann);
		FunApi.like(store, cleo, bob);
		NotifyManager.getInstance().startPolling(main);
		Host.idle(1000);

		ListView list = (ListView) main.findViewById(R.id.common_pull_listview);
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		int row = FunChatType.LIKE_ID.equals(list.getChildAt(0).getTag()) ? 0 : 1;
		assertEquals(FunChatType.LIKE_ID, list.getChildAt(row).getTag());
		assertEquals(View.VISIBLE, list.getChildAt(row).findViewById(R.id.imageview).getVisibility());
		list.performItemClick(list.getChildAt(row), row, row);
		Activity likeMe = Host.next(1000);
		assertTrue(likeMe instanceof VellaniaLikeMe);
		ListView likes = (ListView) likeMe.findViewById(R.id.vellaniaLMe_likeList);
		likes.measure(480, 800);
		likes.layout(0, 0, 480, 800);
		assertEquals(1, likes.getChildCount());
		assertEquals("Bob", ((TextView) likes.getChildAt(0).findViewById(R.id.userName)).getText().toString());
		assertEquals("Hi", ((TextView) likes.getChildAt(0).findViewById(R.id.description)).getText().toString());
		likes.performItemClick(likes.getChildAt(0), 0, 0);
		Activity home = Host.next(2000);
		assertTrue(home instanceof VellaniaUserMainInfo);
		assertEquals(bob.fdid, home.getIntent().getStringExtra("fdid"));
		home.finish();
		likeMe.finish();
		Host.idle(500);

		main.findViewById(R.id.radar_view).performClick();
		Host.idle(500);
		main.findViewById(R.id.clear).performClick();
		Activity find = Host.next(1000);
		assertTrue(find instanceof FindLikeYou);
		Host.idle(1000);
		shadowOf(find).clickMenuItem(R.id.menuFindLikeActivity_Male);
		Host.idle(1000);
		TextView name = (TextView) find.findViewById(R.id.textViewFindLikeActivity_name);
		assertEquals("Bob", name.getText().toString());
		assertEquals("1", ((TextView) find.findViewById(R.id.textViewFindLikeActivity_likeCount)).getText().toString());
		// Two photos: the thumbnail row shows, and a thumbnail turns the pager to its photo.
		assertEquals(View.VISIBLE, find.findViewById(R.id.imageViewFindLikeActivity_avatar2).getVisibility());
		find.findViewById(R.id.imageViewFindLikeActivity_avatar2).performClick();
		assertEquals(1, ((ViewPager) find.findViewById(R.id.viewPagerFindLikeActivity_mainPagerView)).getCurrentItem());
		find.findViewById(R.id.imageViewFindLikeActivity_acceptButton).performClick();
		Host.idle(1500);
		assertTrue(FunApi.likes.get(ann.fdid).contains(bob.fdid));
		java.util.List<org.json.JSONObject> notices = stub().notify.items(bob.fdid);
		org.json.JSONObject notice = notices.get(notices.size() - 1);
		assertEquals("2", notice.getString("lovecount"));
		assertEquals(ann.fdid, notice.getJSONArray("list").getJSONObject(1).getJSONObject("friend").getString("fdid"));
		assertEquals("1", notice.getJSONArray("list").getJSONObject(1).getString("ifloveboth"));
	}
}
