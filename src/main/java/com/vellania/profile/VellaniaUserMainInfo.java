/*
 * Shows one user's profile screen, identified by the "fdid" intent extra, and lets the signed-in
 * user edit their own profile or act on someone else's. onCreate first fills the shared fields
 * (userInfo, interests, apps, socialImages, friends, shareInfo) from the JSON cached in
 * FriendProfileStore and posts MSG_LOAD_DONE so that cached data appears at once. It then calls
 * loadData, which asks FriendRepository for fresh data through callback objects. HandleMessage
 * turns message codes into view updates, mainly through updateViews. Almost every branch depends
 * on whether userInfo.name equals AppConfig.account.fdid, that is, whether the profile is the
 * viewer's own. Changing an image is a chain of results: pick or capture, then a 512x512 crop,
 * then an upload.
 */
package com.vellania.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellania.account.AccountManager2;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.core.MoodWord2Image;
import com.vellania.dynamic.DynamicContentDao;
import com.vellania.dynamic.DynamicItem;
import com.vellania.engine.SoftwareInfo;
import com.vellania.event.NotifyListener;
import com.vellania.event.NotifyManager;
import com.vellania.friendsmodel.EditUserRemarkName;
import com.vellania.friendsmodel.EventDispatcher2;
import com.vellania.friendsmodel.FeedbackDialog;
import com.vellania.funchat.FunchatSdk;
import com.vellania.sharemodel.ShareUploadManager;
import com.vellania.sharemodel.UploadListener;
import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.socket.chatmodel.ChatMainView;
import com.vellania.stats.Statistics;
import com.vellania.tools.ContentDialog;
import com.vellania.ui.ListDialog;
import com.vellania.ui.OptionItem;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.ImageUtils;
import com.vellania.util.LogUtil;
import com.vellania.util.UploadManager;

import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles pull-to-refresh itself and also handles clicks and long presses on the image grid. View
 * clicks arrive in onClick, and activity results arrive in DoRequestCode rather than
 * onActivityResult.
 */
public class VellaniaUserMainInfo extends VellaniaActivity implements
		SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Tag sent with the screen-open statistics event in onCreate.
	 */
	String logTag = "VellaniaUserMainInfo";
	/**
	 * Message codes are mutable int fields that HandleMessage compares with msg.what, so each MSG_
	 * value must stay distinct from the others. REQUEST_ codes are matched separately in
	 * DoRequestCode, so MSG_EXIT and REQUEST_EDIT_INFO can both be 2 without clashing.
	 */
	int MSG_EXIT = 2;

	private int MSG_REFRESH_START = 3;

	private int MSG_LOAD_DONE = 5;
	int MSG_NOOP = 6;
	int MSG_DELETE_OK = 8;
	int MSG_ADD_FAILED = 9;
	int MSG_SHOW_ADD_DIALOG = 10;
	int MSG_DELETE_DONE = 11;
	int MSG_LOAD_FAILED = 12;

	/**
	 * Request codes come in pairs. REQUEST_GALLERY_AVATAR and REQUEST_CAMERA_CAPTURE lead to
	 * REQUEST_CROP_PICKED. REQUEST_PICK_AVATAR and REQUEST_CAMERA_AVATAR lead to
	 * REQUEST_CROP_CAPTURED. The eight values must stay distinct.
	 */
	private int REQUEST_EDIT_INFO = 2;
	private int REQUEST_PICK_AVATAR = 7;
	private int REQUEST_CAMERA_AVATAR = 8;
	private int REQUEST_CROP_PICKED = 9;
	private int REQUEST_EDIT_REMARK = 10;
	private int REQUEST_GALLERY_AVATAR = 11;
	private int REQUEST_CAMERA_CAPTURE = 12;
	private int REQUEST_CROP_CAPTURED = 13;

	/**
	 * Both sizes are set in onCreate from the screen width and read later by adjustGridHeight,
	 * updateShareView and updateFriendAvatars.
	 */
	int gridItemSize = 0;
	int avatarSize = 0;

	/**
	 * Files on disk that this screen owns. Each one is deleted before its path is overwritten, so
	 * an abandoned pick or crop leaves at most one stale file of each kind.
	 */
	String tempImagePath = null;
	String cropImagePath = null;

	String appPackage = null;

	/**
	 * Filled by parseUserInfo. Its fields do not hold what their names say: avatarUrl holds the
	 * display name and coverUrl holds its pinyin, and the mapping comment in parseUserInfo covers
	 * the rest.
	 */
	ProfileInfo userInfo = null;
	ArrayList apps = null;
	public ArrayList friends = null;
	ArrayList socialImages = null;
	DynamicItem shareInfo = null;

	/**
	 * Id of the current head image. parseSocialImages and onHeadChanged set it, and
	 * moveHeadImageFirst reads it.
	 */
	String headId = null;

	SwipeRefreshLayout refreshLayout = null;
	/**
	 * True until the first updateViews finishes. While true, updateViews attaches the grid adapter
	 * and the click listeners once; later calls only refresh.
	 */
	boolean firstLoad = true;

	/**
	 * Busy flag for openSubInfo and the profile_layout click. A runnable posted with a 1000 ms
	 * delay follows each accepted tap, and further taps do nothing while the flag stays true.
	 */
	boolean requesting = false;

	/**
	 * The cached profile JSON string. onClick parses it again when the friend list is opened.
	 */
	String rawUserJson = null;

	String[] interests;
	LinearLayout interestsLayout;
	TextView interestTag1;
	TextView interestTag2;
	TextView interestTag3;
	TextView interestTag4;
	TextView interestTag5;
	TextView interestTag6;

	/**
	 * sourceContent comes straight from the "content" extra. Title, body and id come from the
	 * "sourceinfo" JSON and are sent on to chat and add-friend requests.
	 */
	String sourceContent = null;
	String sourceTitle = null;
	String sourceBody = null;
	String sourceId = null;

	JSONObject sourceInfoJson = null;

	/**
	 * Added to ShareUploadManager in onCreate only when fdid is non-empty. It is removed and set
	 * to null in DestroyData.
	 */
	UploadListener shareListener = new ShareCallbackAdapter(this);

	/**
	 * Opens VellaniaUserSubInfo with a "type" tag ("share", "friend" or "app") and a payload. The
	 * requesting guard drops a second tap that arrives before the delayed runnable has run.
	 */
	private void openSubInfo(String type, Serializable data) {
		if (!requesting) {
			requesting = true;

			// The runnable is posted on request_frame only because that view supplies a handler.
			findViewById(R.id.request_frame).postDelayed(
					new ClearBusyFlagDelayRunnable(this), 1000L);

			Intent intent = new Intent(this, VellaniaUserSubInfo.class);
			intent.putExtra("type", type);
			intent.putExtra("data", data);
			startActivity(intent);
		}
	}

	/**
	 * Starts the edit screen for one field with its current value. The edited value comes back
	 * through DoRequestCode under REQUEST_EDIT_INFO, keyed by "edittype".
	 */
	private void openEditInfo(String editType, String editData) {
		Intent intent = new Intent(this, VellaniaEditPersonalInfo.class);
		intent.putExtra("edittype", editType);
		intent.putExtra("editdata", editData);
		startActivityForResult(intent, REQUEST_EDIT_INFO);
	}

	/**
	 * Shows a non-cancelable loading dialog and then sends the add request through
	 * FriendRepository. It passes the FunchatSdk app key along with the source body and id, and
	 * UserMainSendCallback handles the result.
	 */
	private void updateUserInfo(String fdid, String showName, String sendMsg,
			String cause, String adid) {
		ShowLoadingDialog(getString(R.string.adding), false);
		FriendRepository.getInstance().fetchShareDetail(this, fdid, showName,
				sendMsg, FunchatSdk.appKey, cause, adid,
				new UserMainSendCallback(this));
	}

	/**
	 * Adapter for the social-image grid. updateViews attaches it on the first load and notifies it
	 * on later loads and in onHeadChanged.
	 */
	BaseAdapter socialAdapter = new FriendGridAdapter(this);

	/**
	 * Two-entry list dialog, cancel then add, whose listener is given the acrossPeople flag. That
	 * flag decides which request codes, and so which crop and upload path, pickImage or
	 * openAvatarPicker will use.
	 */
	private void showAvatarDialog(final boolean acrossPeople) {
		OptionItem[] op = new OptionItem[2];
		op[0] = new OptionItem();
		op[0].text = getResources().getString(R.string.cancel);
		op[0].type = ListDialog.TYPE_CANCEL;
		op[1] = new OptionItem();
		op[1].text = getResources().getString(R.string.add_avatar);
		op[1].type = ListDialog.TYPE_HIGHLIGHT;
		ListDialog info = new ListDialog(this);
		info.setItems(op, true);
		info.setListener(new ConfirmChoiceDialogListener(this,
				acrossPeople));
		info.show();
	}

	/**
	 * Confirmation dialog whose listener is built from fdid.
	 */
	private void showRemarkDialog(String fdid) {
		// String.replace swaps every "%" in the template for the display name, so a template with
		// two "%" shows the name twice.
		String body = getString(R.string.deletefriendsmsg).replace("%",
				userInfo.avatarUrl);
		ThreeButtonDialog info = new ThreeButtonDialog(this);
		info.setContent(body);
		info.setTitle(R.string.confirmtitle);
		info.setActionListener(new DeleteFriendMainDialogListener(this, fdid));
		info.show();
	}

	/**
	 * Same confirmation pattern as showRemarkDialog, with a fixed message and
	 * FriendStateDialogListener as the handler.
	 */
	private void showDeleteDialog(String fdid) {
		ThreeButtonDialog info = new ThreeButtonDialog(this);
		info.setContent(R.string.fam_delete_avatar);
		info.setTitle(R.string.confirmtitle);
		info.setActionListener(new FriendStateDialogListener(this, fdid));
		info.show();
	}

	/**
	 * Starts the camera, writing to a fresh path from ChatConstants.cameraPhotoPath().
	 * acrossPeople true uses REQUEST_CAMERA_AVATAR, whose crop result is shown in bg_avatar before
	 * upload. False uses REQUEST_CAMERA_CAPTURE.
	 */
	void pickImage(boolean acrossPeople) {
		// Deletes any earlier temp file first so repeated captures do not pile up on disk.
		if (tempImagePath != null) {
			CommonClass.DeleteFile(tempImagePath);
			tempImagePath = null;
		}
		tempImagePath = ChatConstants.cameraPhotoPath();
		VellaniaUtils.captureImage(
				this,
				tempImagePath,
				acrossPeople ? REQUEST_CAMERA_AVATAR : REQUEST_CAMERA_CAPTURE);
	}

	/**
	 * Gallery counterpart of pickImage. The chosen image is copied to a file in DoRequestCode
	 * before cropping.
	 */
	void openAvatarPicker(boolean acrossPeople) {
		VellaniaUtils.pickImage(this,
				acrossPeople ? REQUEST_PICK_AVATAR : REQUEST_GALLERY_AVATAR);
	}

	/**
	 * Opened from the nav_unblock menu item. The loading dialog stays up until RemoveBlackCallback
	 * finishes the request.
	 */
	private void sendFriendRequest(String fdid) {
		ShowLoadingDialog(R.string.adding, false);
		FriendRepository.getInstance().fetchAlbumCover(this, fdid, new RemoveBlackCallback(this, fdid));
	}

	/**
	 * Confirmation dialog that hands fdid to RemoveFriendDialogListener.
	 */
	void showFriendDeleteDialog(String fdid) {
		ThreeButtonDialog info = new ThreeButtonDialog(this);
		info.setContent(R.string.fam_delete_friend);
		info.setTitle(R.string.confirmtitle);
		info.setActionListener(new RemoveFriendDialogListener(this, fdid));
		info.show();
	}

	/**
	 * Confirmation dialog that hands fdid to RemoveSocialImageDialogListener.
	 */
	final void showBlacklistDialog(String fdid) {
		ThreeButtonDialog info = new ThreeButtonDialog(this);
		info.setContent(R.string.fam_blacklist);
		info.setTitle(R.string.confirmtitle);
		info.setActionListener(new RemoveSocialImageDialogListener(this, fdid));
		info.show();
	}

	/**
	 * Redraws the whole profile from the shared fields and must run on the UI thread;
	 * HandleMessage calls it for MSG_LOAD_DONE. It also pushes the viewer's own values into
	 * AccountManager2, refreshes the privacy, source and menu sections, clears firstLoad and hides
	 * the loading dialog.
	 */
	final void updateViews() {
		// FriendProfileStore may supply a different name, such as a stored one, for the raw fdid
		// held in userInfo.name.
		setActionBarTitle(FriendProfileStore.getInstance(this).getShowName(userInfo.name));

		// province holds the birthday in seconds as a string and is multiplied to milliseconds.
		// For example "86400" becomes 86,400,000 ms, one day after the epoch, which formatAge and
		// formatConstellation turn into a date.
		long tm = CommonClass.String2long(userInfo.province) * 1000L;
		((TextView) findViewById(R.id.bd_text)).setText(formatAge(tm));
		((TextView) findViewById(R.id.zodiac_text))
				.setText(formatConstellation(tm));
		((ImageView) findViewById(R.id.sex_image))
				.setImageResource((userInfo.city != null && userInfo.city
						.equals("1")) ? R.drawable.famile_gender_male
						: R.drawable.famile_gender_female);
		((LinearLayout) findViewById(R.id.layout_layout_personal))
				.setBackgroundColor(userInfo.city != null
						&& userInfo.city.equals("1") ? getResources().getColor(
						R.color.male_body_color) : getResources().getColor(
						R.color.female_body_color));
		findViewById(R.id.personal_information).setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.username)).setText(userInfo.nickname);

		findViewById(R.id.profile_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.profile_layout).setOnClickListener(this);

		if (socialImages == null || socialImages.size() == 0) {
			socialImages.add("0");
		}

		// profile_sign shows userInfo.birthday, which holds the "signature" value. When it is
		// empty, one of two hints is shown depending on whether the profile is the viewer's own.
		EmojiTextView birth = (EmojiTextView) findViewById(R.id.profile_sign);
		if (userInfo.birthday != null && userInfo.birthday.length() > 0) {
			birth.setFormattedText(userInfo.birthday);
		} else {
			birth.setFormattedText(null);
			if (userInfo.name.equals(AppConfig.account.fdid)) {
				birth.setHint(getString(R.string.no_area_hint2));
			} else {
				birth.setHint(getString(R.string.no_area_hint));
			}
		}

		((TextView) findViewById(R.id.numapp))
				.setText(apps != null ? String.valueOf(apps.size()) : "0");
		((TextView) findViewById(R.id.numfriend))
				.setText(friends != null ? String.valueOf(friends.size()) : "0");
		findViewById(R.id.monkey).setVisibility(View.VISIBLE);
		// Binding the adapter and listeners only once avoids replacing the adapter on every
		// refresh. Later loads reorder the head image and notify the adapter instead.
		if (firstLoad) {
			GridView gv = (GridView) findViewById(R.id.grid_view);
			adjustGridHeight();
			gv.setAdapter(socialAdapter);
			gv.setOnItemClickListener(this);
			gv.setOnItemLongClickListener(this);
			gv.setVisibility(View.VISIBLE);
		} else {
			adjustGridHeight();
			moveHeadImageFirst();
			socialAdapter.notifyDataSetChanged();
		}

		hideAppsLayout();
		updateFriendAvatars();
		updateShareView();

		// On the viewer's own profile, the fresh server values are copied into AccountManager2
		// using the parseUserInfo mapping: signature becomes head, avatarUrl becomes name,
		// birthday becomes signature, city becomes sex and province becomes birthday.
		if (userInfo.name.equals(AppConfig.account.fdid)) {
			AccountManager2.getInstance(this)
					.updateHead(userInfo.signature);
			AccountManager2.getInstance(this).updateName(
					userInfo.avatarUrl);
			AccountManager2.getInstance(this).updateSignature(
					userInfo.birthday);
			AccountManager2.getInstance(this).updateSex(
					userInfo.city);
			AccountManager2.getInstance(this).updateBirthday(
					userInfo.province);
		}

		RelativeLayout requestLayout = (RelativeLayout) findViewById(R.id.request_frame);
		LinearLayout shareLayout = (LinearLayout) findViewById(R.id.profile_share);
		LinearLayout friendsLayout = (LinearLayout) findViewById(R.id.friend_layout);
		LinearLayout appLayout = (LinearLayout) findViewById(R.id.handler_layout);
		// These click listeners are attached only on the first load, like the grid listeners
		// above.
		if (firstLoad) {
			requestLayout.setOnClickListener(this);
			if (userInfo.name.equals(AppConfig.account.fdid)) {
				shareLayout.setOnClickListener(this);
			} else {
				shareLayout.setOnClickListener(this);
			}
			friendsLayout.setOnClickListener(this);
			appLayout.setOnClickListener(this);
		}

		// The privacy views must be set before bindOptionsMenu because both read userInfo.level.
		// onClick also reads add_button visibility, which this call sets.
		updatePrivacyViews();

		updateSourceInfo();

		bindOptionsMenu();

		// Cleared last so that every firstLoad branch above still sees true during the first pass.
		firstLoad = false;
		HideLoadingDialog();
	}

	/**
	 * Sets the grid to one or two rows. With a 1080 px screen, gridItemSize is 270: four or more
	 * images on the viewer's own profile, or five or more on another profile, give 270*2+10 = 550
	 * px; fewer images give 270 px.
	 */
	final void adjustGridHeight() {
		GridView gv = (GridView) findViewById(R.id.grid_view);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) gv.getLayoutParams();
		if (userInfo.name.equals(AppConfig.account.fdid)) {
			if (socialImages.size() >= 4) {
				param.height = gridItemSize * 2 + 10;
				gv.setLayoutParams(param);
			} else {
				param.height = gridItemSize;
				gv.setLayoutParams(param);
			}

		} else {
			if (socialImages.size() >= 5) {
				param.height = gridItemSize * 2 + 10;
				gv.setLayoutParams(param);
			} else {
				param.height = gridItemSize;
				gv.setLayoutParams(param);
			}
		}

	}

	/**
	 * Shows the refresh spinner through MSG_REFRESH_START and then asks FriendRepository for fresh
	 * profile data. onCreate and onRefresh both call it, so a pull to refresh repeats the same
	 * request.
	 */
	final void loadData() {
		SendEmptyMessage(MSG_REFRESH_START);

		Bundle b = getIntent().getExtras();
		String fdid = b != null ? b.getString("fdid") : "";
		String appkey = b != null ? b.getString("fromappkey") : "";
		// A non-empty "fromappkey" extra selects fetchFriendStatusAlt with that key. Otherwise
		// fetchGuestbook is used, and each path gets its own callback class.
		if (appkey != null && appkey.length() > 0) {
			FriendRepository.getInstance().fetchFriendStatusAlt(this, fdid, appkey, new ProfileLoadCallback(this));
		} else {
			FriendRepository.getInstance().fetchGuestbook(this, fdid, new ProfileLoadCallbackSafe(this));
		}
	}

	/**
	 * Sends a broadcast with the action "com.vellania.funchat" and no extras. HandleMessage sends
	 * it just before leaving on a load error.
	 */
	private void sendRefreshBroadcast() {
		Intent intentb = new Intent();
		intentb.setAction("com.vellania.funchat");
		sendBroadcast(intentb);
	}

	/**
	 * On another user's profile, shows the source title and body, each only when non-empty. The
	 * whole relationship_say block is hidden when both are empty and always on the viewer's own
	 * profile.
	 */
	private void updateSourceInfo() {
		if (userInfo.name.equals(AppConfig.account.fdid)) {
			findViewById(R.id.relationship_say).setVisibility(View.GONE);
		} else {
			if ((sourceBody != null && sourceBody.length() > 0)
					|| (sourceTitle != null && sourceTitle.length() > 0)) {
				findViewById(R.id.relationship_say).setVisibility(View.VISIBLE);

				if (sourceTitle != null && sourceTitle.length() > 0) {
					TextView text = (TextView) findViewById(R.id.relationship);
					text.setVisibility(View.VISIBLE);
					text.setText(sourceTitle);
				} else {
					findViewById(R.id.relationship).setVisibility(View.GONE);
				}

				if (sourceBody != null && sourceBody.length() > 0) {
					TextView say = (TextView) findViewById(R.id.say);
					say.setVisibility(View.VISIBLE);
					say.setText(sourceBody);
				} else {
					findViewById(R.id.say).setVisibility(View.GONE);
				}
			} else {
				findViewById(R.id.relationship_say).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets request_frame and its three buttons. The viewer's own profile hides the frame. Level 0
	 * shows only friend_chat. Other levels show add_button when sourceContent is non-empty and
	 * send_button when it is not; onClick later reads that visibility to choose its request.
	 */
	private void updatePrivacyViews() {
		if (userInfo.name.equals(AppConfig.account.fdid)) {
			findViewById(R.id.request_frame).setVisibility(View.GONE);
			findViewById(R.id.friend_content).setVisibility(View.GONE);
		} else {
			if (userInfo.level == 0) {
				findViewById(R.id.request_frame).setVisibility(View.VISIBLE);
				findViewById(R.id.add_button).setVisibility(View.GONE);
				findViewById(R.id.send_button).setVisibility(View.GONE);
				findViewById(R.id.friend_chat).setVisibility(View.VISIBLE);
				findViewById(R.id.request_frame).setOnClickListener(this);
				findViewById(R.id.friend_content).setVisibility(View.GONE);
			} else {
				// For level other than 0, the stored profile is marked expired through
				// setExpiredAndNotify each time the views refresh.
				FriendProfileStore.getInstance(VellaniaUserMainInfo.this)
						.setExpiredAndNotify(userInfo.name, true);

				if (sourceContent != null && sourceContent.length() > 0) {
					EmojiTextView text = (EmojiTextView) findViewById(R.id.friend_content);
					text.setVisibility(View.VISIBLE);
					text.setFormattedText(sourceContent);
					findViewById(R.id.request_frame).setVisibility(View.VISIBLE);
					findViewById(R.id.send_button).setVisibility(View.GONE);
					findViewById(R.id.add_button)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.friend_chat).setVisibility(View.GONE);
					findViewById(R.id.request_frame).setOnClickListener(this);
				} else {
					findViewById(R.id.friend_content).setVisibility(View.GONE);
					findViewById(R.id.request_frame).setVisibility(View.VISIBLE);
					findViewById(R.id.send_button).setVisibility(View.VISIBLE);
					findViewById(R.id.add_button).setVisibility(View.GONE);
					findViewById(R.id.friend_chat)
							.setVisibility(View.GONE);
					findViewById(R.id.request_frame).setOnClickListener(this);
				}
			}
		}

		// Runs on every path so the action-bar icon follows the current blacklist state.
		updateActionBarIcon();
	}

	/**
	 * Chooses two menu resources. The viewer's own profile uses default/none. Level 0 uses default
	 * with unfriend or black, depending on isBlack. Other levels use the blacklist state for the
	 * second menu and userInfo.score for the first: 0 gives default, anything else gives atsign.
	 */
	final void bindOptionsMenu() {
		if (userInfo.name.equals(AppConfig.account.fdid)) {
			BindOptionsMenu(R.menu.actionbar_vellania_main_menu_default,
					R.menu.actionbar_vellania_main_menu_none);
		} else if (userInfo.level == 0) {
			if (!FriendProfileStore.getInstance(this).isBlack(userInfo.name)) {
				BindOptionsMenu(R.menu.actionbar_vellania_main_menu_default,
						R.menu.actionbar_vellania_main_menu_unfriend);
			} else {
				BindOptionsMenu(R.menu.actionbar_vellania_main_menu_default,
						R.menu.actionbar_vellania_main_menu_black);
			}
		} else {
			if (!FriendProfileStore.getInstance(this).isBlack(userInfo.name)) {
				if (userInfo.score == 0) {
					BindOptionsMenu(R.menu.actionbar_vellania_main_menu_default,
							R.menu.actionbar_vellania_main_menu_friend_nosay);
				} else {
					BindOptionsMenu(R.menu.actionbar_vellania_main_menu_atsign,
							R.menu.actionbar_vellania_main_menu_friend_nosay);
				}
			} else {
				if (userInfo.score == 0) {
					BindOptionsMenu(R.menu.actionbar_vellania_main_menu_default,
							R.menu.actionbar_vellania_main_menu_black_friend);
				} else {
					BindOptionsMenu(R.menu.actionbar_vellania_main_menu_atsign,
							R.menu.actionbar_vellania_main_menu_black_friend);
				}
			}
		}
	}

	/**
	 * Passes -1 when the user is not blacklisted and 0 when the user is.
	 */
	final void updateActionBarIcon() {
		if (!FriendProfileStore.getInstance(this).isBlack(userInfo.name)) {
			setDisplayShowCustomIcon(-1);
		} else {
			setDisplayShowCustomIcon(0);
		}
	}

	/**
	 * Reads the intent extras and the cached profile before any network call, so the screen can
	 * fill from cache and then refresh. SetMainView must run before any findViewById, including
	 * the label_layout lookups inside the try.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logVerbose("lutest", "onCreate=========================================================");

		setActionBarTitle(R.string.profile_title);
		Bundle b = getIntent().getExtras();
		String fdid = b != null ? b.getString("fdid") : "";
		String info = b != null ? b.getString("sourceinfo") : null;
		sourceContent = b != null ? b.getString("content") : null;
		appPackage = b != null ? b.getString("apppackage") : null;
		// A malformed "sourceinfo" is only logged. sourceInfoJson then stays null and is still
		// passed to the getJsonString calls below.
		if (info != null) {
			try {
				sourceInfoJson = new JSONObject(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sourceTitle = CommonClass.getJsonString(sourceInfoJson,
				"sourcetitle");
		sourceBody = CommonClass
				.getJsonString(sourceInfoJson, "sourcecontent");
		sourceId = CommonClass.getJsonString(sourceInfoJson, "sourceid");

		// Layout setup and the size calculations have to finish before MSG_LOAD_DONE can reach
		// updateViews.
		SetMainView(R.layout.otherspage1);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue,
				R.color.orange);
		CommonClass.initScreenSize(this);
		// Four grid cells per screen width; a 1080 px screen gives 270 px cells.
		gridItemSize = CommonClass.mScreenWidth / 4;
		// Three avatars fit in half the screen width after 30 px is taken off. A 1080 px screen
		// gives (540 - 30) / 3 = 170 px.
		avatarSize = (int) ((CommonClass.mScreenWidth * 0.5 - 30.0) / 3.0);

		LogUtil.logVerbose("lutest", (fdid != null ? fdid.length() : 0) + "============================" + fdid);
		// Without an fdid the screen shows a parameter error tip and never loads or registers
		// shareListener. accountListener below is still registered either way.
		if (fdid != null && fdid.length() > 0) {
			rawUserJson = FriendProfileStore.getInstance(this).getUserInfo(fdid);
			LogUtil.logVerbose("lutest", "=========================++++==" + rawUserJson);
			if (rawUserJson != null) {
				try {
					JSONObject jsonDt = new JSONObject(rawUserJson);
					userInfo = parseUserInfo(VellaniaUtils.getJsonObject(
							jsonDt, "personal"));

					// Interest tags are shown only on other users' profiles. On the viewer's own
					// profile label_layout is hidden and initInterestViews is not called.
					JSONArray array = VellaniaUtils.getJsonArray(jsonDt, "interests");
					if (array != null) {

						interests = new String[array.length()];
						LogUtil.logVerbose("lutest", "============================" + array.length());
						for (int j = 0; j < array.length(); j++) {
							String label = array.getString(j);
							LogUtil.logVerbose("lutest", "============================" + label);
							interests[j] = label;
						}

						if (!userInfo.name.equals(AppConfig.account.fdid)) {
							findViewById(R.id.label_layout).setVisibility(View.VISIBLE);

							initInterestViews();

						} else {
							findViewById(R.id.label_layout).setVisibility(View.GONE);
						}
					}

					// socialImages must be parsed before moveHeadImageFirst, because
					// parseSocialImages is what sets headId.
					apps = parseApps(VellaniaUtils.getJsonObject(jsonDt, "apps"));
					socialImages = parseSocialImages(VellaniaUtils
							.getJsonObject(jsonDt, "socialimage"));
					moveHeadImageFirst();
					friends = parseFriends(VellaniaUtils.getJsonObject(jsonDt,
							"friends"));
					shareInfo = parseShareInfo(VellaniaUtils.getJsonObject(
							jsonDt, "share"));

					// Posts MSG_LOAD_DONE for the cached data and then requests fresh data, so the
					// cache is shown first and the fresh data replaces it later.
					SendEmptyMessage(MSG_LOAD_DONE);
					loadData();
				} catch (Exception e) {
					LogUtil.logVerbose("lutest", e.toString());
					HideLoadingDialog();
					e.printStackTrace();
					loadData();
				}
			} else {
				loadData();
			}
			ShareUploadManager.getInstance().addListener(shareListener);
		} else {
			ShowTips(-1, R.string.parameter_is_invalid);
		}

		// Records a behavior event stamped in whole seconds, from currentTimeMillis divided by
		// 1000 and cast to int.
		Statistics.getInstance(VellaniaUserMainInfo.this).cacheBehavior(
				(int) (VellaniaUtils.currentTimeMillis() / 1000L), logTag, 4, 0,
				null);
		// Matched by removeListener in DestroyData.
		NotifyManager.getInstance().addListener(accountListener);
	}

	/**
	 * Cleans up what onCreate registered. The session is cleared only when the screen was opened
	 * with an "apppackage" extra.
	 */
	@Override
	public void DestroyData() {
		NotifyManager.getInstance().removeListener(accountListener);
		if (appPackage != null) {
			FunchatSdk.clearSession(this);
		}
		// The null check and reset make a second DestroyData call skip the removal.
		if (shareListener != null) {
			ShareUploadManager.getInstance().removeListener(shareListener);
			shareListener = null;
		}
	}

	/**
	 * Routes menu items. Edit items pass the current value through the field mapping from
	 * parseUserInfo: name uses avatarUrl, sex uses city, signature uses birthday and age uses
	 * province.
	 */
	@Override
	public void DoOptionsItemSelected(MenuItem item) {
		super.DoOptionsItemSelected(item);

		if (item.getItemId() == R.id.nav_edit_user_name) {
			openEditInfo("name", userInfo.avatarUrl);
		} else if (item.getItemId() == R.id.nav_edit_user_sex) {
			openEditInfo("sex", userInfo.city);
		} else if (item.getItemId() == R.id.nav_edit_user_sign) {
			openEditInfo("signature", userInfo.birthday);
		} else if (item.getItemId() == R.id.nav_edit_user_age) {
			openEditInfo("age", userInfo.province);
		} else if (item.getItemId() == R.id.nav_delete_from_vellania) {
			showDeleteDialog(userInfo.name);
		} else if (item.getItemId() == R.id.nav_unblock) {
			sendFriendRequest(userInfo.name);
		} else if (item.getItemId() == R.id.nav_add_vellania) {
			// Same choice as a request_frame click, but keyed on sourceContent instead of
			// add_button visibility. Non-empty content goes to fetchAlbumPhotos; otherwise the add
			// request is sent with the source body and id.
			if (sourceContent != null && sourceContent.length() > 0) {
				FriendRepository.getInstance().fetchAlbumPhotos(this, userInfo.name, new ProfileRemovedCallback(this));
			} else {
				updateUserInfo(userInfo.name, userInfo.avatarUrl, null,
						sourceBody, sourceId);
			}
		} else if (item.getItemId() == R.id.nav_delete_remark) {
			showRemarkDialog(userInfo.name);
		} else if (item.getItemId() == R.id.nav_edit_user_remark) {
			// Remark edits come back under REQUEST_EDIT_REMARK with a "newname" extra.
			Intent intent = new Intent(this, EditUserRemarkName.class);
			intent.putExtra("name", userInfo.avatarUrl);
			intent.putExtra("fdid", userInfo.name);
			startActivityForResult(intent, REQUEST_EDIT_REMARK);
		} else if (item.getItemId() == R.id.nav_send_message) {
			// With Android's org.json, put with a null value removes the key, so missing source
			// fields are simply left out of the JSON sent to chat.
			JSONObject json = new JSONObject();
			try {
				json.put("sourceid", sourceId);
				json.put("sourcetitle", sourceTitle);
				json.put("sourcecontent", sourceBody);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, ChatMainView.class);
			intent.putExtra("fdid", userInfo.name);
			intent.putExtra("sourceinfo", json.toString());
			startActivity(intent);
		}
	}

	/**
	 * Drives the image flow and the edit results. Camera or gallery results lead to a crop, and
	 * crop results lead to an upload. REQUEST_EDIT_INFO and REQUEST_EDIT_REMARK update userInfo,
	 * the account store and the visible text.
	 */
	@Override
	public void DoRequestCode(int requestCode, int resultCode, Intent data) {
		super.DoRequestCode(requestCode, resultCode, data);
		// A gallery result is copied into a new file from ChatConstants.newPhotoPath() before it
		// is cropped, so the crop always works on a local file.
		if (requestCode == REQUEST_GALLERY_AVATAR
				|| requestCode == REQUEST_PICK_AVATAR) {
			if (data != null) {
				Uri imageUri = data.getData();
				InputStream in = null;
				try {
					in = getContentResolver().openInputStream(
							imageUri);
					tempImagePath = ChatConstants.newPhotoPath();
					CommonClass.inputstreamtofile(in, tempImagePath);
					in.close();
					// Gallery results go to REQUEST_CROP_PICKED and avatar picks go to
					// REQUEST_CROP_CAPTURED, both at 512x512.
					if (requestCode == REQUEST_GALLERY_AVATAR) {
						ImageUtils.startCropImage(this, tempImagePath, 512,
								512, REQUEST_CROP_PICKED);
					} else if (requestCode == REQUEST_PICK_AVATAR) {
						ImageUtils.startCropImage(this, tempImagePath, 512,
								512, REQUEST_CROP_CAPTURED);
					}
				} catch (Exception e) {
					if (in != null) {
						try {
							in.close();
						} catch (Exception ce) {
							ce.printStackTrace();
						}
					}
					ShowTips(-1, R.string.choose_image_error);
				}
			}
		} else if (requestCode == REQUEST_CROP_PICKED
				|| requestCode == REQUEST_CROP_CAPTURED) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The source temp file and any earlier crop are deleted before the new crop
					// path is stored, so at most one crop file is kept.
					if (tempImagePath != null) {
						CommonClass.DeleteFile(tempImagePath);
						tempImagePath = null;
					}
					if (cropImagePath != null) {
						CommonClass.DeleteFile(cropImagePath);
						cropImagePath = null;
					}
					// The crop screen returns its output path in the "cropimagepath" extra. If
					// that extra is missing, nothing is uploaded.
					cropImagePath = extras.getString("cropimagepath");
					if (cropImagePath != null) {
						if (requestCode == REQUEST_CROP_PICKED) {
							ShowLoadingDialog(R.string.uploading_image, false);

							UploadManager.getInstance().uploadFromPrimary(this,
									cropImagePath, new ShareImageCallback(this));

						} else if (requestCode == REQUEST_CROP_CAPTURED) {
							// Only the REQUEST_CROP_CAPTURED path previews the cropped bitmap in
							// bg_avatar before uploading. The two paths use different upload
							// callbacks.
							Bitmap bitmap = ImageUtils
									.loadRotatedBitmap(cropImagePath);
							((ImageView) findViewById(R.id.bg_avatar))
									.setImageBitmap(bitmap);
							ShowLoadingDialog(R.string.uploading_image, false);
							UploadManager.getInstance().uploadFromPrimary(this,
									cropImagePath, new ShareResultListener(this));
						}
					}
				}
			}
		} else if (requestCode == REQUEST_CAMERA_CAPTURE
				|| requestCode == REQUEST_CAMERA_AVATAR) {
			try {
				// The path is recomputed from ChatConstants.cameraPhotoPath() instead of reading
				// the stored tempImagePath. If the file is missing, for example because the camera
				// was cancelled, nothing happens.
				tempImagePath = ChatConstants.cameraPhotoPath();
				if (CommonClass.isFileExsit(tempImagePath)) {
					if (requestCode == REQUEST_CAMERA_CAPTURE) {
						ImageUtils.startCropImage(this, tempImagePath, 512,
								512, REQUEST_CROP_PICKED);
					} else if (requestCode == REQUEST_CAMERA_AVATAR) {
						ImageUtils.startCropImage(this, tempImagePath, 512,
								512, REQUEST_CROP_CAPTURED);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == REQUEST_EDIT_INFO) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					String editType = extras.getString("edittype");
					String editData = extras.getString("editdata");
					// editType is compared without a null check, so the edit screen must always
					// return "edittype" when it returns extras.
					if (editType.equals("name")) {
						userInfo.avatarUrl = editData;
						AccountManager2.getInstance(this).updateName(
								userInfo.avatarUrl);
						AppConfig.account.name = editData;

						// A name change is written in several places: userInfo, AccountManager2
						// (with both the activity and the application context), AppConfig.account,
						// the FriendProfileStore show name and the action-bar title.
						// EventDispatcher2 is then notified.
						FriendProfileStore.getInstance(VellaniaUserMainInfo.this).setShowName(userInfo.name, editData);
						AccountManager2.getInstance(getApplicationContext()).updateName(
								editData);
						setActionBarTitle(editData);
						EventDispatcher2.getInstance().notifyText(
								userInfo.avatarUrl);
					} else if (editType.equals("signature")) {
						userInfo.birthday = editData;
						AccountManager2.getInstance(this)
								.updateSignature(userInfo.birthday);

						FriendProfileStore.getInstance(VellaniaUserMainInfo.this).setSignature(userInfo.name, editData);
						EmojiTextView birth = (EmojiTextView) findViewById(R.id.profile_sign);
						if (userInfo.birthday != null
								&& userInfo.birthday.length() > 0) {
							birth.setFormattedText(userInfo.birthday);
						} else {
							birth.setFormattedText(null);
							if (userInfo.name.equals(AppConfig.account.fdid)) {
								birth.setHint(getString(R.string.no_area_hint2));
							} else {
								birth.setHint(getString(R.string.no_area_hint));
							}
						}
					} else if (editType.equals("sex")) {
						// notifyChanged and the AccountManager2 update run only when the sex value
						// really changed, for example from null or "0" to "1". The store and the
						// icon are updated in every case.
						String prevSex = userInfo.city;
						if (prevSex == null || !prevSex.equals(editData)) {
							userInfo.city = editData;
							EventDispatcher2.getInstance().notifyChanged();
							AccountManager2.getInstance(this).updateSex(
									userInfo.city);
						}
						FriendProfileStore.getInstance(VellaniaUserMainInfo.this).setSex(userInfo.name, editData);
						((ImageView) findViewById(R.id.sex_image))
								.setImageResource((userInfo.city != null && userInfo.city
										.equals("1")) ? R.drawable.famile_gender_male
										: R.drawable.famile_gender_female);
						((LinearLayout) findViewById(R.id.layout_layout_personal))
								.setBackgroundColor(userInfo.city != null
										&& userInfo.city.equals("1") ? getResources().getColor(
										R.color.male_body_color) : getResources()
										.getColor(R.color.female_body_color));
					} else if (editType.equals("age")
							|| editType.equals("constellation")) {
						// "age" and "constellation" edits both store the returned value in
						// province, the field that holds the birthday.
						userInfo.province = editData;
						AccountManager2.getInstance(this).updateBirthday(
								userInfo.province);

						FriendProfileStore.getInstance(VellaniaUserMainInfo.this).setBirthday(userInfo.name, userInfo.province);
						((TextView) findViewById(R.id.bd_text))
								.setText(CommonClass
										.GetAgeFromDate(
												this,
												CommonClass
														.String2long(userInfo.province)));
					}
				}
			}
		} else if (requestCode == REQUEST_EDIT_REMARK) {
			if (data != null) {
				String name = data
						.getStringExtra("newname");
				if (name != null) {
					// An empty new remark falls back to the "name" entry of userInfo.extra. A null
					// remark leaves everything as it was.
					userInfo.avatarUrl = name.length() <= 0 ? VellaniaUtils
							.getJsonString(userInfo.extra, "name") : name;
					setActionBarTitle(userInfo.avatarUrl);

					DynamicContentDao.getInstance(this)
							.updateName(userInfo.name, userInfo.avatarUrl);
				}
			}
		}
	}

	/**
	 * Handles taps on the request frame, the share, friend and app sections, and the profile
	 * header.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.request_frame) {
			// A level 0 user gets a chat opened with the source info. Otherwise the add_button
			// visibility set by updatePrivacyViews chooses between fetchAlbumPhotos and the add
			// request.
			if (userInfo.level == 0) {
				JSONObject json = new JSONObject();
				try {
					json.put("sourceid", sourceId);
					json.put("sourcetitle", sourceTitle);
					json.put("sourcecontent", sourceBody);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(this, ChatMainView.class);
				intent.putExtra("fdid", userInfo.name);
				intent.putExtra("sourceinfo", json.toString());
				startActivity(intent);
			} else {
				if (findViewById(R.id.add_button).getVisibility() == View.VISIBLE) {
					FriendRepository.getInstance().fetchAlbumPhotos(this, userInfo.name, new RelationUpdateCallback(this));
				} else {
					updateUserInfo(userInfo.name, userInfo.avatarUrl, null,
							sourceBody, sourceId);
				}
			}
		} else if (v.getId() == R.id.profile_share) {
			openSubInfo("share", userInfo.name);
		} else if (v.getId() == R.id.friend_layout) {
			// The friend list payload is the "friends" object re-read from rawUserJson, not the
			// parsed friends list.
			JSONObject jsonDt = null;
			try {
				jsonDt = new JSONObject(rawUserJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			openSubInfo("friend", VellaniaUtils.getJsonObject(jsonDt, "friends").toString());
		} else if (v.getId() == R.id.handler_layout) {
			// Apps are passed as the parsed ArrayList, which goes through the intent as a
			// Serializable.
			openSubInfo("app", apps);
		} else if (v.getId() == R.id.profile_layout) {
			// Uses the same requesting guard and 1000 ms delayed runnable as openSubInfo.
			if (!requesting) {
				requesting = true;
				findViewById(R.id.request_frame).postDelayed(
						new ClearBusyFlagRunnable(this), 1000L);
				// The viewer's own profile builds the code view from AppConfig.account. Other
				// profiles use the profile stored in FriendProfileStore and show a loading tip
				// when none is stored yet.
				if (userInfo.name.equals(AppConfig.account.fdid)) {
					TwoDimensionCodeView view = new TwoDimensionCodeView(this, AppConfig.account);
					if (view != null) {
						ContentDialog dialog = new ContentDialog(this, view,
								(CommonClass.mScreenWidth - 50));
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
					}
				} else {
					// The dialog is 50 px narrower than the screen, so a 1080 px screen gives a
					// 1030 px dialog.
					ProfileInfo dt = FriendProfileStore.getInstance(this).getProfile(userInfo.name);
					if (dt == null) {
						ShowTips(VellaniaUtils.zero, R.string.loading);
					} else {
						TwoDimensionCodeView view = new TwoDimensionCodeView(this, dt);
						if (view != null) {
							ContentDialog dialog = new ContentDialog(this,
									view, (CommonClass.mScreenWidth - 50));
							dialog.show();
							dialog.setCanceledOnTouchOutside(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs each message code's UI work. Both error codes, MSG_EXIT and MSG_LOAD_FAILED, stop the
	 * spinner, broadcast the refresh action and close the screen; they differ only in the tip
	 * shown.
	 */
	@Override
	public void HandleMessage(Message msg) {
		super.HandleMessage(msg);
		if (msg.what == MSG_REFRESH_START) {
			refreshLayout.setRefreshing(true);
		} else if (msg.what == MSG_EXIT) {
			ShowTips(-1, R.string.requesterror);
			HideLoadingDialog();
			refreshLayout.setRefreshing(false);
			sendRefreshBroadcast();
			Exit();
		} else if (msg.what == MSG_LOAD_FAILED) {
			ShowTips(-1, R.string.load_failed);
			HideLoadingDialog();
			sendRefreshBroadcast();
			refreshLayout.setRefreshing(false);
			Exit();
		} else if (msg.what == MSG_NOOP) {
			// nothing to do
		} else if (msg.what == MSG_LOAD_DONE) {
			// When userInfo is still null, the spinner and loading dialog are cleared but no view
			// is drawn.
			if (userInfo != null) {
				updateViews();
				ChangeOptionsMenu();
			}
			refreshLayout.setRefreshing(false);
			HideLoadingDialog();
		} else if (msg.what == MSG_DELETE_OK) {
			// After a delete, the level is reset to 0 locally and in the store, and the profile is
			// marked expired. RESULT_OK with "deleteoradd" set to true tells the caller the
			// relationship changed.
			userInfo.level = 0;
			FriendProfileStore.getInstance(this).setProfileType(userInfo.name,
					userInfo.level);
			FriendProfileStore.getInstance(this).setExpiredAndNotify(userInfo.name, true);

			Intent intent = new Intent();
			intent.putExtra("deleteoradd", true);
			setResult(RESULT_OK, intent);
			ShowTips(-1, R.string.delete_fam_sucess);
			HideLoadingDialog();
			// bindOptionsMenu has to pick the new menu resources before ChangeOptionsMenu applies
			// them.
			bindOptionsMenu();
			ChangeOptionsMenu();
		} else if (msg.what == MSG_ADD_FAILED) {
			ShowTips(-1, R.string.add_failed_fam);
			HideLoadingDialog();
		} else if (msg.what == MSG_SHOW_ADD_DIALOG) {
			HideLoadingDialog();

			// The feedback dialog is pointed at this user with the source body and id, and
			// FriendAddedCallback receives its action.
			FeedbackDialog dialog = new FeedbackDialog(this);
			dialog.setTarget(userInfo.name, userInfo.avatarUrl);
			dialog.setExtra(sourceBody, sourceId);
			dialog.setActionListener(new FriendAddedCallback(this));
			dialog.show();
		} else if (msg.what == MSG_DELETE_DONE) {
			// Reports the delete with the display name put in place of every "%". The level and
			// result are set as for MSG_DELETE_OK, but the options menu is not rebuilt.
			String body = getString(R.string.deletefriendsmsg2).replace("%",
					userInfo.avatarUrl);
			ShowTips(VellaniaUtils.zero, body);
			FriendProfileStore.getInstance(this).setProfileType(userInfo.name,
					0);
			userInfo.level = 0;
			Intent intent = new Intent();
			intent.putExtra("deleteoradd", true);
			setResult(RESULT_OK, intent);
			HideLoadingDialog();
		}
	}

	/**
	 * Takes milliseconds, not the seconds held in province, formats them as yyyy-MM-dd in the
	 * default time zone and passes that date string to CommonClass.GetAgeFromDate.
	 */
	public String formatAge(long age) {
		SimpleDateFormat ftFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String date = ftFormat.format(age);
		return CommonClass.GetAgeFromDate(this, date);
	}

	/**
	 * Builds a ProfileInfo from one user object. parseFriends also uses it for each friend entry,
	 * so the same field mapping holds there.
	 */
	public ProfileInfo parseUserInfo(JSONObject json) {
		ProfileInfo info = new ProfileInfo();
		info.name = VellaniaUtils.getJsonString(json, "fdid");
		info.nickname = VellaniaUtils.getJsonString(json, "dou");
		info.extra = VellaniaUtils.getJsonObject(json, "name");
		String systemName = VellaniaUtils.getJsonString(info.extra, "name");
		String remarkName = VellaniaUtils.getJsonString(info.extra, "remark");
		String name = VellaniaUtils.getJsonString(info.extra, "system");
		// The display name is chosen in order: a non-empty "remark", then the non-empty "name"
		// entry, then the "system" entry. coverUrl takes the pinyin key that goes with the chosen
		// name.
		if (remarkName != null && remarkName.length() > 0) {
			info.avatarUrl = remarkName;
			info.coverUrl = VellaniaUtils.getJsonString(info.extra,
					"remarkpinyin");
		} else if (systemName != null && systemName.length() > 0) {
			info.avatarUrl = systemName;
			info.coverUrl = VellaniaUtils.getJsonString(info.extra, "pinyin");
		} else {
			info.avatarUrl = name;
			info.coverUrl = VellaniaUtils.getJsonString(info.extra,
					"systempinyin");
		}
		// The field names of ProfileInfo do not match what parseUserInfo stores in them: birthday
		// holds "signature", signature holds "head", city holds "sex" and province holds
		// "birthday". Code elsewhere in this class reads them with that mapping.
		info.birthday = VellaniaUtils.getJsonString(json, "signature");
		info.signature = VellaniaUtils.getJsonString(json, "head");
		info.city = VellaniaUtils.getJsonString(json, "sex");
		info.province = VellaniaUtils.getJsonString(json, "birthday");
		// score is taken from "ifsendmsg" and gender from "ifblack", both parsed with
		// VellaniaUtils.parseInt.
		info.score = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(json,
				"ifsendmsg"));
		info.gender = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(json,
				"ifblack"));

		int relation = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(json,
				"relation"));
		// level is set only when relation is 1. Any other relation leaves level at whatever a new
		// ProfileInfo starts with.
		if (relation == 1) {
			info.level = 0;
		}
		return info;
	}

	/**
	 * Fills up to six fixed tag views. Interests beyond the sixth are ignored, and tags past the
	 * interest count keep the text they had in the layout.
	 */
	public void initInterestViews() {
		interestsLayout = (LinearLayout) findViewById(R.id.label_layout);

		interestTag1 = (TextView) findViewById(R.id.label1);
		interestTag2 = (TextView) findViewById(R.id.label2);
		interestTag3 = (TextView) findViewById(R.id.label3);
		interestTag4 = (TextView) findViewById(R.id.label4);
		interestTag5 = (TextView) findViewById(R.id.label5);
		interestTag6 = (TextView) findViewById(R.id.label6);
		LogUtil.logVerbose("lutest", "initinsinitinsinitinsinitins");
		// interests must be set before this is called; onCreate calls it only after building the
		// array.
		if (interests.length > 0) {
			interestsLayout.setVisibility(View.VISIBLE);
			// each shown tag gets its own fixed background color
			switch (Math.min(interests.length, 6)) {
				case 1:
					interestTag1.setText(interests[0]);
					interestTag1.setBackgroundColor(Color.parseColor("#F79F8B"));
					break;

				case 2:
					interestTag1.setText(interests[0]);
					interestTag2.setText(interests[1]);
					interestTag1.setBackgroundColor(Color.parseColor("#F79F8B"));
					interestTag2.setBackgroundColor(Color.parseColor("#F8B551"));
					break;

				case 3:
					interestTag1.setText(interests[0]);
					interestTag2.setText(interests[1]);
					interestTag3.setText(interests[2]);
					interestTag1.setBackgroundColor(Color.parseColor("#F79F8B"));
					interestTag2.setBackgroundColor(Color.parseColor("#F8B551"));
					interestTag3.setBackgroundColor(Color.parseColor("#12E6DA"));
					break;

				case 4:
					interestTag1.setText(interests[0]);
					interestTag2.setText(interests[1]);
					interestTag3.setText(interests[2]);
					interestTag4.setText(interests[3]);
					interestTag1.setBackgroundColor(Color.parseColor("#F79F8B"));
					interestTag2.setBackgroundColor(Color.parseColor("#F8B551"));
					interestTag3.setBackgroundColor(Color.parseColor("#12E6DA"));
					interestTag4.setBackgroundColor(Color.parseColor("#A767FF"));
					break;

				case 5:
					interestTag1.setText(interests[0]);
					interestTag2.setText(interests[1]);
					interestTag3.setText(interests[2]);
					interestTag4.setText(interests[3]);
					interestTag5.setText(interests[4]);
					interestTag1.setBackgroundColor(Color.parseColor("#F79F8B"));
					interestTag2.setBackgroundColor(Color.parseColor("#F8B551"));
					interestTag3.setBackgroundColor(Color.parseColor("#12E6DA"));
					interestTag4.setBackgroundColor(Color.parseColor("#A767FF"));
					interestTag5.setBackgroundColor(Color.parseColor("#4FD578"));
					break;

				case 6:
					interestTag1.setText(interests[0]);
					interestTag2.setText(interests[1]);
					interestTag3.setText(interests[2]);
					interestTag4.setText(interests[3]);
					interestTag5.setText(interests[4]);
					interestTag6.setText(interests[5]);
					interestTag1.setBackgroundColor(Color.parseColor("#F79F8B"));
					interestTag2.setBackgroundColor(Color.parseColor("#F8B551"));
					interestTag3.setBackgroundColor(Color.parseColor("#12E6DA"));
					interestTag4.setBackgroundColor(Color.parseColor("#A767FF"));
					interestTag5.setBackgroundColor(Color.parseColor("#4FD578"));
					interestTag6.setBackgroundColor(Color.parseColor("#7F94FF"));
					break;

			}

		} else {
			interestsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the image id strings from "list" and, as a side effect, sets headId from "headid".
	 * Entries that throw JSONException are skipped, and a missing list gives an empty list.
	 */
	public ArrayList parseSocialImages(JSONObject source) {
		ArrayList imagelist = new ArrayList();
		headId = VellaniaUtils.getJsonString(source, "headid");
		JSONArray array = VellaniaUtils.getJsonArray(source, "list");
		if (array != null) {
			for (int index = 0; index < array.length(); index++) {
				try {
					String ds = (String) array.get(index);
					imagelist.add(ds);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return imagelist;
		} else {
			return imagelist;
		}
	}

	// moves the current head image to the front of the image list
	public void moveHeadImageFirst() {
		// Works only when both the list and headId are non-empty. A match is moved to index 0, so
		// the head image becomes the first grid tile.
		if (socialImages != null && socialImages.size() > 0
				&& headId != null && headId.length() > 0) {
			for (int index = 0; index < socialImages.size(); index++) {
				String data = (String) socialImages.get(index);
				if (headId.equals(data)) {
					String ds = (String) socialImages.remove(index);
					socialImages.add(0, ds);
				}
			}
		}
	}

	/**
	 * Missing keys fall back to whatever the VellaniaUtils getters return. showContent is set
	 * only when emoji formatting succeeds.
	 */
	public DynamicItem parseShareInfo(JSONObject source) {
		// Copies the share fields one by one. commenting and forwarding go through parseInt, and
		// images stays a raw JSONArray for updateShareView.
		DynamicItem item = new DynamicItem();
		item.shareId = VellaniaUtils.getJsonString(source, "id");
		item.sortTime = VellaniaUtils.getJsonLong(source, "sorttime");
		item.fdId = VellaniaUtils.getJsonString(source, "fdid");
		item.avatar = VellaniaUtils.getJsonString(source, "headid");
		item.commenting = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(source,
				"commenting"));
		item.forwarding = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(source,
				"forwarding"));
		item.orgContent = VellaniaUtils.getJsonString(source, "content");
		SpannableStringBuilder content = null;
		try {
			content = MoodWord2Image.getInstance(this).formatString(item.orgContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (content != null) {
			String data = content.toString();
			// showContent always ends with one trailing space, so "hi" becomes "hi ".
			item.showContent = data.endsWith(" ") ? data : data + " ";
		}
		item.images = VellaniaUtils.getJsonArray(source, "images");
		item.name = VellaniaUtils.getJsonString(source, "name");
		// The app key and app name come from a nested "appinfo" object.
		JSONObject info = VellaniaUtils.getJsonObject(source, "appinfo");
		item.appKey = VellaniaUtils.getJsonString(info, "key");
		item.appName = VellaniaUtils.getJsonString(info, "name");
		return item;
	}

	/**
	 * Each list entry supplies "appkey" and "name" directly, and "url" and "appcode" from its
	 * nested "android" object. Entries that throw JSONException are skipped.
	 */
	public ArrayList parseApps(JSONObject source) {
		ArrayList applist = new ArrayList();
		JSONArray array = VellaniaUtils.getJsonArray(source, "list");
		if (array != null) {
			for (int index = 0; index < array.length(); index++) {
				try {
					JSONObject json = (JSONObject) array.get(index);
					JSONObject android = VellaniaUtils.getJsonObject(json,
							"android");
					SoftwareInfo info = new SoftwareInfo();
					info.fdfrom = VellaniaUtils.getJsonString(json, "appkey");
					info.softwareName = VellaniaUtils.getJsonString(json, "name");
					info.downloadUrl = VellaniaUtils.getJsonString(android, "url");
					info.packageName = VellaniaUtils.getJsonString(android, "appcode");
					applist.add(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return applist;
		} else {
			return applist;
		}
	}

	/**
	 * Friend entries are parsed with parseUserInfo, so info.signature holds each friend's "head"
	 * value; updateFriendAvatars relies on that.
	 */
	public ArrayList parseFriends(JSONObject source) {
		ArrayList fdlist = new ArrayList();
		JSONArray array = VellaniaUtils.getJsonArray(source, "list");
		if (array != null) {
			for (int index = 0; index < array.length(); index++) {
				try {
					JSONObject json = (JSONObject) array.get(index);
					ProfileInfo info = parseUserInfo(json);
					fdlist.add(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return fdlist;
		} else {
			return fdlist;
		}
	}

	/**
	 * Called from every updateViews, so handler_layout stays hidden even though updateViews gave
	 * it a click listener on the first load.
	 */
	public void hideAppsLayout() {
		((LinearLayout) findViewById(R.id.handler_layout))
				.setVisibility(View.GONE);
	}

	/**
	 * Fills the share preview. The first image becomes the thumbnail at avatarSize. The text is
	 * the formatted content if any, otherwise the fam_share template with the image count.
	 */
	public void updateShareView() {
		LinearLayout shareLayout = (LinearLayout) findViewById(R.id.profile_share);
		if (shareInfo != null) {
			shareLayout.setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView) findViewById(R.id.share_avatar);
			LinearLayout.LayoutParams avatarlp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			avatarlp.height = avatarSize;
			avatarlp.width = avatarSize;
			imageView.setLayoutParams(avatarlp);
			// Only element 0 of images is loaded, as a head-image URL.
			if (shareInfo.images != null && shareInfo.images.length() > 0) {
				JSONArray array = shareInfo.images;
				try {
					AsyncImageLoader.setAsynImages(imageView,
							ApiRequestBuilder.buildHeadImageUrl(array.getString(0)));
					imageView.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				imageView.setVisibility(View.GONE);
			}
			EmojiTextView sign = (EmojiTextView) findViewById(R.id.share_message);
			if (shareInfo.showContent != null && shareInfo.showContent.length() > 0) {
				sign.setFormattedText(shareInfo.showContent);
				VellaniaUtils.setTextColorFromXml(this, sign,
						R.color.province_name_color);
			} else {
				// With no text and three images, every "%" in fam_share becomes "3".
				sign.setFormattedText(getString(R.string.fam_share).replace(
						"%",
						shareInfo.images != null ? String
								.valueOf(shareInfo.images.length()) : "0"));
				VellaniaUtils.setTextColorFromXml(this, sign,
						R.color.public_account_summary_color);
			}
			// When there is neither text nor images, the count message above is replaced by a
			// no-share message, worded differently for the viewer's own profile.
			if ((shareInfo.showContent == null || shareInfo.showContent.length() == 0)
					&& (shareInfo.images == null || shareInfo.images.length() == 0)) {
				VellaniaUtils.setTextColorFromXml(this, sign,
						R.color.public_account_summary_color);
				if (userInfo.name.equals(AppConfig.account.fdid)) {
					sign.setFormattedText(getString(R.string.no_share_account));
				} else {
					sign.setFormattedText(getString(R.string.no_share_people));
				}
			}
		} else {
			// A null shareInfo shows the same no-share text as the empty case.
			EmojiTextView sign = (EmojiTextView) findViewById(R.id.share_message);
			VellaniaUtils.setTextColorFromXml(this, sign,
					R.color.public_account_summary_color);
			if (userInfo.name.equals(AppConfig.account.fdid)) {
				sign.setFormattedText(getString(R.string.no_share_account));
			} else {
				sign.setFormattedText(getString(R.string.no_share_people));
			}
		}
	}

	/**
	 * Shows at most three friend avatars and hides the whole section when there are no friends.
	 * Each avatar opens that friend's profile through ProfileOpenListener.
	 */
	public void updateFriendAvatars() {
		LinearLayout friendLayout = (LinearLayout) findViewById(R.id.friend_layout);
		if (friends != null && friends.size() > 0) {
			friendLayout.setVisibility(View.VISIBLE);
			ImageView avatar1 = (ImageView) findViewById(R.id.avarta1);
			avatar1.setVisibility(View.GONE);
			ImageView avatar2 = (ImageView) findViewById(R.id.avarta2);
			avatar2.setVisibility(View.GONE);
			ImageView avatar3 = (ImageView) findViewById(R.id.avarta3);
			avatar3.setVisibility(View.GONE);
			// All three are hidden first so that slots left from a longer earlier list do not stay
			// visible.
			ImageView avatar[] = new ImageView[] { avatar1, avatar2, avatar3 };
			// One LayoutParams object is resized to avatarSize and given to all three avatars.
			LinearLayout.LayoutParams avatarlp = (LinearLayout.LayoutParams) avatar1.getLayoutParams();
			avatarlp.height = avatarSize;
			avatarlp.width = avatarSize;
			avatar1.setLayoutParams(avatarlp);
			avatar2.setLayoutParams(avatarlp);
			avatar3.setLayoutParams(avatarlp);
			// Capped at three; five friends show avatars 1 to 3.
			int count = friends.size() <= 3 ? friends.size() : 3;
			for (int index = 0; index < count; index++) {
				ProfileInfo info = (ProfileInfo) friends.get(index);
				// signature holds the friend's "head" value under the parseUserInfo mapping, and
				// it is turned into the large avatar URL.
				String path = ApiRequestBuilder.buildLargeAvatarUrl(info.signature);
				AsyncImageLoader.setAsynAvatarImages(avatar[index], path);
				avatar[index].setVisibility(View.VISIBLE);
				avatar[index].setOnClickListener(new ProfileOpenListener(this,
						info));
			}
		} else {
			friendLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes milliseconds like formatAge, formats them the same way and passes the date string to
	 * CommonClass.GetConstellationFromDate.
	 */
	public String formatConstellation(long constellation) {
		SimpleDateFormat ftFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String date = ftFormat.format(constellation);
		return CommonClass.GetConstellationFromDate(this, date);
	}

	/**
	 * Updates both places that hold the head id, signature and headId, then moves it to the front
	 * of the grid and redraws.
	 */
	public void onHeadChanged(String url) {
		userInfo.signature = url;
		headId = url;
		moveHeadImageFirst();
		socialAdapter.notifyDataSetChanged();
	}

	/**
	 * Closes the screen after the base back handling.
	 */
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		Exit();
	}

	/**
	 * Swipe-to-refresh runs the same load as onCreate.
	 */
	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Long press acts only on your own profile. The "addavatar" tile returns true; other
		// tiles open the dialog and also return true.
		if (userInfo.name.equals(AppConfig.account.fdid)) {
			// The tile's meaning comes from the tag string on its innercellimg view, not from the
			// grid position.
			ImageView v = (ImageView) view.findViewById(R.id.innercellimg);
			String data = (String) v.getTag();
			if (data != null && data.length() > 0) {
				if (data.equals("addavatar")) {
					return true;
				}
				OptionItem[] op = new OptionItem[2];
				op[0] = new OptionItem();
				op[0].text = getResources().getString(R.string.block_user);
				op[0].type = ListDialog.TYPE_CANCEL;
				op[1] = new OptionItem();
				op[1].text = getResources().getString(R.string.yes_to_block);
				op[1].type = ListDialog.TYPE_HIGHLIGHT;
				ListDialog info = new ListDialog(VellaniaUserMainInfo.this);
				info.setItems(op, true);
				// The tile's tag string is passed to BlockUserDialogListener.
				info.setListener(new BlockUserDialogListener(
						VellaniaUserMainInfo.this, data));
				info.show();
				return true;
			}
		}
		return false;
	}

	/**
	 * The "addavatar" tile opens the avatar dialog with acrossPeople false, which leads to the
	 * REQUEST_CROP_PICKED upload. Other tagged tiles open the image viewer with the whole list as
	 * a string and the tapped position. Tiles with an empty tag do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageView v = (ImageView) view.findViewById(R.id.innercellimg);
		String data = (String) v.getTag();
		if (data != null && data.length() > 0) {
			if (data.equals("addavatar")) {
				showAvatarDialog(false);
			} else {
				VellaniaUtils.openImageViewerAt(this,
						socialImages.toString(), position, userInfo.name);
			}
		}
	}

	/**
	 * Created with the activity, registered in onCreate and removed in DestroyData.
	 */
	NotifyListener accountListener = new ProfileDataListener(this);

}
