package com.vellania.fun;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.likeme.FindLikeYou;
import com.vellania.setting.AppSettingStore;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * P13 branches: a refused list shows the error, whose tap retries; a sex nobody has leaves the
 * radar up with the buttons off; the chosen sex is kept for the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class FindLikeBranchesTest {
	@Test
	public void refusedRetryAndNobody() throws Exception {
		Store store = stub().store;
		Store.User cleo = store.add("+86", "13500000042", "secret2");
		cleo.name = "Cleo";
		cleo.sex = "2";
		Activity main = loggedIn("13500000041", "secret1");
		Store.User me = store.users.get("+8613500000041");
		Host.idle(1000);
		main.findViewById(R.id.radar_view).performClick();
		Host.idle(500);
		main.findViewById(R.id.clear).performClick();
		Activity find = Host.next(1000);
		assertTrue(find instanceof FindLikeYou);
		Host.idle(1000);
		TextView name = (TextView) find.findViewById(R.id.textViewFindLikeActivity_name);
		assertEquals("Cleo", name.getText().toString());

		String token = me.token;
		me.token = "signed in elsewhere";
		shadowOf(find).clickMenuItem(R.id.menuFindLikeActivity_female);
		Host.idle(1000);
		View error = find.findViewById(R.id.relativeLayoutFindLike_errorLayout);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(find.getString(R.string.likeme_getrandomlist_error), ((TextView) find.findViewById(R.id.textViewFindLike_errorMessage)).getText().toString());

		me.token = token;
		name.setText("");
		error.performClick();
		Host.idle(1000);
		assertEquals(View.GONE, error.getVisibility());
		assertEquals("Cleo", name.getText().toString());
		assertTrue(find.findViewById(R.id.imageViewFindLikeActivity_acceptButton).isEnabled());

		shadowOf(find).clickMenuItem(R.id.menuFindLikeActivity_Male);
		Host.idle(1000);
		assertEquals(View.VISIBLE, find.findViewById(R.id.relativeLayoutFindLike_loadingLayout).getVisibility());
		assertFalse(find.findViewById(R.id.imageViewFindLikeActivity_acceptButton).isEnabled());
		assertEquals("1", AppSettingStore.getInstance(find).getLikeMeFilter());
	}
}
