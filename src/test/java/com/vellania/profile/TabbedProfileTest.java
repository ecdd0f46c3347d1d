package com.vellania.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.stub.ProfileApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * P11: the tabbed profile. Another user's: name, mutual friends and an album of 25 photos paged by
 * 20. One's own: a photo uploaded into the album, set as head and deleted again, a new avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class TabbedProfileTest {
	@Test
	public void othersAlbumPagesThenOwnUploadsAndDelete() throws Exception {
		Store store = stub().store;
		Store.User bob = store.add("+86", "13200000002", "secret2");
		bob.name = "Bob";
		Store.User carl = store.add("+86", "13200000003", "secret3");
		for (int i = 0; i < 25; i++) {
			store.images.put("img" + i, new byte[] { 1 });
			ProfileApi.album(bob).add(0, new ProfileApi.Photo(store.newId(), "img" + i));
		}
		Activity main = loggedIn("13200000001", "secret1");
		Store.User ann = store.users.get("+8613200000001");
		for (Store.User[] pair : new Store.User[][] { { ann, bob }, { ann, carl }, { bob, carl } }) {
			pair[0].friends.add(pair[1].fdid);
			pair[1].friends.add(pair[0].fdid);
		}

		// Nothing in the app opens this screen: it is started as a launcher would.
		VellaniaUserInfo other = (VellaniaUserInfo) Host.show(new Intent(main, VellaniaUserInfo.class).putExtra("fdid", bob.fdid));
		Host.idle(2000);
		assertEquals("Bob", ProfileSteps.title(other));
		assertEquals(1, other.friendItems.size());
		assertEquals(carl.fdid, ((ProfileInfo) other.friendItems.get(0)).name);
		PhotoGridView photos = (PhotoGridView) other.tabViews[1];
		assertEquals(20, photos.getAdapterItems().size());
		GridView grid = photos.gridView;
		grid.setSelection(19);
		Host.idle(200);
		photos.onScrollStateChanged(grid, 0);
		Host.idle(1500);
		assertEquals(25, photos.getAdapterItems().size());
		assertEquals("img0", ((ProfilePair) photos.getAdapterItems().get(24)).second);
		other.onBackPressed();
		Host.idle(500);

		VellaniaUserInfo own = (VellaniaUserInfo) Host.show(new Intent(main, VellaniaUserInfo.class).putExtra("fdid", ann.fdid));
		Host.idle(2000);
		photos = (PhotoGridView) own.tabViews[1];
		grid = photos.gridView;
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ListView options = (ListView) dialog().findViewById(R.id.list_dialog_list);
		options.performItemClick(options.getChildAt(1), 1, 0);
		ProfileSteps.pickAndCrop(own, 0xff33aa55);
		List<ProfileApi.Photo> album = ProfileApi.album(ann);
		assertEquals(1, album.size());
		assertEquals(album.get(0).imgid, ((ProfilePair) photos.getAdapterItems().get(0)).second);

		Host.idle(200);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
		options = (ListView) dialog().findViewById(R.id.list_dialog_list);
		options.performItemClick(options.getChildAt(0), 0, 0);
		Host.idle(1000);
		assertEquals(album.get(0).imgid, ann.head);

		own.findViewById(R.id.user_image).performClick();
		options = (ListView) dialog().findViewById(R.id.list_dialog_list);
		options.performItemClick(options.getChildAt(1), 1, 0);
		ProfileSteps.pickAndCrop(own, 0xffaa3355);
		assertTrue(store.images.containsKey(ann.head));
		assertEquals(ann.head, own.friendInfo.signature);

		Host.idle(200);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 0);
		options = (ListView) dialog().findViewById(R.id.list_dialog_list);
		options.performItemClick(options.getChildAt(1), 1, 0);
		dialog().findViewById(R.id.three_button_allow).performClick();
		Host.idle(1000);
		assertEquals(0, album.size());
	}
}
