/*
 * Runs the profile screen for the user whose fdid arrives in the launching intent. The profile
 * comes from FriendProfileStore, or from FriendRepository when it is not cached or is flagged
 * online. HandleMessage turns each message code into a UI change, and DoRequestCode carries
 * avatar, photo, edit and remark results back into friendInfo and the local stores. Whether
 * friendInfo.name equals AppConfig.account.fdid decides most branches: three tabs against four,
 * which menus, the edit icon and the action buttons. friendInfo must be set and the layout
 * inflated before any view-building method runs; tabViews stays null until refreshUserInfo has
 * built the pager.
 */
package com.vellania.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.account.AccountManager2;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.dynamic.DynamicContentDao;
import com.vellania.dynamic.DynamicListLayout;
import com.vellania.engine.SoftwareInfo;
import com.vellania.friendsmodel.EditUserRemarkName;
import com.vellania.friendsmodel.EventDispatcher2;
import com.vellania.friendsmodel.FeedbackDialog;
import com.vellania.funchat.FunchatSdk;
import com.vellania.sharemodel.ShareUploadManager;
import com.vellania.sharemodel.UploadListener;
import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.ui.ListDialog;
import com.vellania.ui.OptionItem;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.ImageUtils;
import com.vellania.util.UploadManager;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

public class VellaniaUserInfo extends VellaniaActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
	String logTag = "VellaniaUserInfo";
	
	/**
	 * Message codes tested by HandleMessage in an if-else chain, so each value must differ from
	 * the others or the earlier branch would take the message.
	 */
	int msgExitWithTip = 2;
	private int msgLoadingShow = 3;
	private int msgRefreshUi = 5;
	int msgNoop = 6;
	int msgAddFriendDone = 8;
	int msgOperationFailed = 9;
	int msgShowRemarkDialog = 10;
	int msgDeleteFriendDone = 11;
	private int msgLoadFailedExit = 12;
	
	/**
	 * Request codes passed to startActivityForResult and the crop and pick helpers, then matched
	 * in DoRequestCode; they must stay distinct for the same reason.
	 */
	private int requestEditInfo = 2;
	private int requestPickAvatar = 7;
	private int requestTakePhotoCrop = 8;
	private int requestCropDone = 9;
	private int requestRemarkName = 10;
	private int requestPickAvatarCrop = 11;
	private int requestTakePhoto = 12;
	private int requestCropResult = 13;
	
	/**
	 * photoPath holds the gallery copy or camera file between starting a crop and getting its
	 * result, and cropPath holds the last crop output; each is deleted when the next crop result
	 * arrives.
	 */
	String photoPath = null;;
	String cropPath = null;;
	
	/**
	 * Stays null until onCreate finds or loads the profile; most methods dereference it without a
	 * check.
	 */
	ProfileInfo friendInfo = null;
	ViewPager viewPager = null;;
	MutualFriendListView pageAdapter = null;;
	ProfileListView emptyPageAdapter = null;
	/**
	 * Holds three pages for the own profile (dynamic, photo, about) and four for others (dynamic,
	 * photo, friend, about); onItemClick casts index 1 to PhotoGridView and onResume casts index 0
	 * to DynamicListLayout.
	 */
	View[] tabViews = null;
	String appPackage = null;
	ArrayList dynamicItems = new ArrayList<>();
	ArrayList photoItems = new ArrayList<>();
	ArrayList friendItems = new ArrayList<>();
	
	@Override
	public void HandleMessage(Message msg) {
		// The base class handles its own messages first; codes that match no branch here fall
		// through with no effect.
		super.HandleMessage(msg);
		// The true flag makes the dialog cancelable, and cancelling it reaches
		// onLoadingDialogCancel, which exits the screen.
		if(msg.what == msgLoadingShow) {
			this.ShowLoadingDialog(this.getString(R.string.indicator_loading), true);
		}else if (msg.what == msgExitWithTip) {
			this.ShowTips(-1, R.string.user_not_exist);
			HideLoadingDialog();
			Exit();
		}
		else if (msg.what == msgLoadFailedExit) {
			this.ShowTips(-1, R.string.load_failed);
			HideLoadingDialog();
			Exit();
		}
		else if (msg.what == msgNoop) {
			// nothing to do for this message
		}
		else if (msg.what == msgRefreshUi) {
			// This message can arrive before a profile is loaded, so rendering is skipped in that
			// case, but the loading dialog is hidden either way.
			if ( this.friendInfo != null ) {
				refreshUserInfo();
			}
			HideLoadingDialog();
		}
		else if (msg.what == msgAddFriendDone) {
			// Level 0 is persisted under the fdid; updateOptionsMenu then binds the stranger menus
			// for this profile.
			this.friendInfo.level = 0;
			FriendProfileStore.getInstance(VellaniaUserInfo.this).setProfileType(friendInfo.name, friendInfo.level);
			// The caller receives RESULT_OK with deleteoradd set to true once this activity
			// finishes.
			Intent data = new Intent();
			data.putExtra("deleteoradd", true);
			setResult(Activity.RESULT_OK, data);
			this.ShowTips(-1, R.string.send_request_success);
			HideLoadingDialog();
			// The menu resources are rebound first, then ChangeOptionsMenu applies them to the
			// visible menu.
			updateOptionsMenu();
			this.ChangeOptionsMenu();
			
		}
		else if (msg.what == msgOperationFailed) {
			this.ShowTips(-1, R.string.network_error);
			HideLoadingDialog();
		}
		else if (msg.what == msgShowRemarkDialog) {
			HideLoadingDialog();
			FeedbackDialog feedDialog = new FeedbackDialog(this);
			feedDialog.setTarget(friendInfo.name, this.friendInfo.avatarUrl);
			feedDialog.show();
		}
		else if (msg.what == msgDeleteFriendDone) {
			// Every '%' in the template is replaced by the shown name; with a template "Removed %"
			// and the name Ann, the tip reads "Removed Ann".
			String deleteOK = getString(R.string.delete_friend_ok).replace("%", this.friendInfo.avatarUrl);
			this.ShowTips(VellaniaUtils.zero, deleteOK);
			// The stored type is reset before the in-memory level, and updateActionButtons then
			// reads level 0 to show the talk button.
			FriendProfileStore.getInstance(VellaniaUserInfo.this).setProfileType(this.friendInfo.name, 0);
			this.friendInfo.level = 0;
			Intent data = new Intent();
			data.putExtra("deleteoradd", true);
			setResult(Activity.RESULT_OK, data);
			HideLoadingDialog();
			updateActionButtons();
			updateOptionsMenu();
			this.ChangeOptionsMenu();
		}
	}
	
	@Override
	public void DestroyData() {
		// A session is cleared only when the launching intent supplied an apppackage extra.
		if ( this.appPackage != null ) {
			FunchatSdk.clearSession((Context) this);
		}
		// The listener is added in onCreate only for a valid fdid; nulling it after removal keeps
		// a later call from removing it twice.
		if ( this.shareListener != null ) {
			ShareUploadManager.getInstance().removeListener(this.shareListener);
			this.shareListener = null;
		}
	}
	
	/**
	 * Precondition: friendInfo and friendInfo.name are non-null. This class reads ProfileInfo
	 * fields by role, not by name: avatarUrl is the shown name and title, signature is the avatar
	 * URL, birthday is the signature text, city is the sex code and province is the birthday.
	 */
	final void refreshUserInfo() {
		this.setActionBarTitle(this.friendInfo.avatarUrl);
		ImageView avatarView = (ImageView)this.findViewById(R.id.user_image);
		// setAvatar also writes the same URL back into friendInfo.signature before loading the
		// large image.
		setAvatar(friendInfo.signature);
		ImageView editView = (ImageView)findViewById(R.id.user_info_edit);
		// The edit icon appears only when the profile is the signed-in account's own.
		editView.setVisibility(this.friendInfo.name.equals(AppConfig.account.fdid) ? View.VISIBLE : View.GONE);
		// onClick opens the avatar chooser from this view only for the own profile.
		avatarView.setOnClickListener(this);
		EmojiTextView textView = (EmojiTextView) findViewById(R.id.user_name);
		textView.setFormattedText(this.friendInfo.avatarUrl);
		ImageView genderView = (ImageView)findViewById(R.id.user_info_sex_male);
		// Only the code "1" selects the male icon; null or any other value shows the female icon.
		genderView.setImageResource((this.friendInfo.city != null && this.friendInfo.city.equals("1")) ? R.drawable.male : R.drawable.female);
		TextView ageView = (TextView)findViewById(R.id.user_info_sex_number);
		// The birthday string is parsed to a long by String2long, and GetAgeFromDate turns it into
		// the age text.
		ageView.setText(CommonClass.GetAgeFromDate(this, CommonClass.String2long(this.friendInfo.province)));
		EmojiTextView signatureView = (EmojiTextView)findViewById(R.id.user_info_signature);
		signatureView.setFormattedText(this.friendInfo.birthday);
		
		// setupViewPager builds tabViews, wires the tab clicks and starts the dynamic load before
		// the view pager is configured.
		setupViewPager();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Keeps two pages alive on each side of the current one, so all three own-profile pages
		// stay built.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(this);
		updateActionButtons();
		// The field holds the UserInfoPagerAdapter created with this activity.
		viewPager.setAdapter(pageChangeListener);
		// For the own profile, the freshly shown values are copied into AccountManager2 so the
		// local account record matches.
		if ( this.friendInfo.name.equals(AppConfig.account.fdid) ) {
			AccountManager2.getInstance(this).updateHead(friendInfo.signature);
			AccountManager2.getInstance(this).updateName(friendInfo.avatarUrl);
			AccountManager2.getInstance(this).updateSignature(friendInfo.birthday);
			AccountManager2.getInstance(this).updateSex(friendInfo.city);
			AccountManager2.getInstance(this).updateBirthday(friendInfo.province);
		}
		this.updateOptionsMenu();
	}
	
	/**
	 * Index 0 is dynamic and 1 is photo; 2 is about for the own profile, while for others 2 is
	 * friend and 3 is about. The selected tab gets the action-bar color and its "on" icon, and its
	 * content layout is the only one left visible.
	 */
	private void updateTabs(int index) {
		if ( friendInfo.name.equals(AppConfig.account.fdid) ) {
			this.findViewById(R.id.user_info_dynamic_layout).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
			this.findViewById(R.id.user_info_photo_layout).setVisibility(index == 1 ? View.VISIBLE : View.GONE);
			this.findViewById(R.id.user_info_about_layout).setVisibility(index == 2 ? View.VISIBLE : View.GONE);
			((TextView)findViewById(R.id.tab_dynamic)).setTextColor(getResources().getColor(index == 0 ? R.color.actionbar_bg : R.color.gray_text));
			((TextView)findViewById(R.id.tab_photo)).setTextColor(getResources().getColor(index == 1 ? R.color.actionbar_bg : R.color.gray_text));
			((TextView)findViewById(R.id.tab_about)).setTextColor(getResources().getColor(index == 2 ? R.color.actionbar_bg : R.color.gray_text));
			((TextView)findViewById(R.id.tab_dynamic)).setCompoundDrawablesWithIntrinsicBounds(index == 0 ? R.drawable.tab_dynamic_on : R.drawable.tab_dynamic, 0, 0, 0);
			((TextView)findViewById(R.id.tab_photo)).setCompoundDrawablesWithIntrinsicBounds(index == 1 ? R.drawable.tab_photo_on : R.drawable.tab_photo, 0, 0, 0);
			((TextView)findViewById(R.id.tab_about)).setCompoundDrawablesWithIntrinsicBounds(index == 2 ? R.drawable.tab_about_on : R.drawable.tab_about, 0, 0, 0);
		}
		else {
			this.findViewById(R.id.user_info_dynamic_layout).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
			this.findViewById(R.id.user_info_photo_layout).setVisibility(index == 1 ? View.VISIBLE : View.GONE);
			this.findViewById(R.id.user_info_friend_layout).setVisibility(index == 2 ? View.VISIBLE : View.GONE);
			this.findViewById(R.id.user_info_about_layout).setVisibility(index == 3 ? View.VISIBLE : View.GONE);
			((TextView)findViewById(R.id.tab_dynamic)).setTextColor(getResources().getColor(index == 0 ? R.color.actionbar_bg : R.color.gray_text));
			((TextView)findViewById(R.id.tab_photo)).setTextColor(getResources().getColor(index == 1 ? R.color.actionbar_bg : R.color.gray_text));
			((TextView)findViewById(R.id.tab_friend)).setTextColor(getResources().getColor(index == 2 ? R.color.actionbar_bg : R.color.gray_text));
			((TextView)findViewById(R.id.tab_about)).setTextColor(getResources().getColor(index == 3 ? R.color.actionbar_bg : R.color.gray_text));
			((TextView)findViewById(R.id.tab_dynamic)).setCompoundDrawablesWithIntrinsicBounds(index == 0 ? R.drawable.tab_dynamic_on : R.drawable.tab_dynamic, 0, 0, 0);
			((TextView)findViewById(R.id.tab_photo)).setCompoundDrawablesWithIntrinsicBounds(index == 1 ? R.drawable.tab_photo_on : R.drawable.tab_photo, 0, 0, 0);
			((TextView)findViewById(R.id.tab_friend)).setCompoundDrawablesWithIntrinsicBounds(index == 2 ? R.drawable.tab_friend_on : R.drawable.tab_friend, 0, 0, 0);
			((TextView)findViewById(R.id.tab_about)).setCompoundDrawablesWithIntrinsicBounds(index == 3 ? R.drawable.tab_about_on : R.drawable.tab_about, 0, 0, 0);
		}
	}
	
	/**
	 * The first menu is always user_info_self. The second is the edit menu for the own profile;
	 * otherwise level 0 picks the stranger menus and any other level the friend menus, and gender
	 * 0 picks the male variant, any other value the female one.
	 */
	final void updateOptionsMenu() {
		if (friendInfo.name.equals(AppConfig.account.fdid)) {
			BindOptionsMenu(R.menu.user_info_self, R.menu.user_info_intent_edit);
		} else {
			if (friendInfo.level == 0) {
				if (friendInfo.gender == 0) {
					BindOptionsMenu(R.menu.user_info_self, R.menu.user_info_stranger_male);
				} else {
					BindOptionsMenu(R.menu.user_info_self, R.menu.user_info_stranger_female);
				}
			}
			else {
				if (friendInfo.gender == 0) {
					BindOptionsMenu(R.menu.user_info_self, R.menu.user_info_friend_male);
				} else {
					BindOptionsMenu(R.menu.user_info_self, R.menu.user_info_friend_female);
				}
			}
		}
	}
	
	@Override
	public void DoOptionsItemSelected(MenuItem item) {
		super.DoOptionsItemSelected(item);
		// Each edit item hands its field's current value to the editor (name in avatarUrl, sex in
		// city, signature in birthday, age in province); the result returns under requestEditInfo.
		if(item.getItemId() == R.id.people_edit_name) {
			startEditInfo("name", friendInfo.avatarUrl);
		}
		else if(item.getItemId() == R.id.people_edit_sex) {
			startEditInfo("sex", friendInfo.city);
		}
		else if(item.getItemId() == R.id.people_edit_signature) {
			startEditInfo("signature", friendInfo.birthday);
		}
		else if(item.getItemId() == R.id.people_edit_age) {
			startEditInfo("age", friendInfo.province);
		}
		else if (item.getItemId() == R.id.people_remove_friend) {
			confirmRemoveFriend(friendInfo.name);
		}
		else if (item.getItemId() == R.id.people_refresh) {
			fetchUserInfo(friendInfo.name);
		}
		else if (item.getItemId() == R.id.people_add_friend) {
			// Takes the same request path as the add-friend button in onClick.
			this.sendFriendRequest(friendInfo.name, this.friendInfo.avatarUrl, null);
		}
		else if (item.getItemId() == R.id.people_delete) {
			this.confirmDeleteFriend(friendInfo.name);
		}
		else if (item.getItemId() == R.id.people_feedback) {
			// The remark editor receives the current shown name and the fdid; its result is
			// handled under requestRemarkName.
			Intent feedbackIntent = new Intent(this, EditUserRemarkName.class);
			feedbackIntent.putExtra("name", friendInfo.avatarUrl);
			feedbackIntent.putExtra("fdid", this.friendInfo.name);
			this.startActivityForResult(feedbackIntent, requestRemarkName);
		}
	}
	
	@Override
	public void DoRequestCode(int requestCode, int resultCode, android.content.Intent data) {
		super.DoRequestCode(requestCode, resultCode, data);
		// Gallery flow: the picked content is copied to a new file, then cropped to 512x512.
		// requestPickAvatar leads to requestCropResult (avatar preview and uploadFromSecondary),
		// and requestPickAvatarCrop leads to requestCropDone (uploadFromTertiary). A null data
		// intent skips the branch.
		if(requestCode == requestPickAvatarCrop || requestCode == requestPickAvatar) {
			if(data != null) {
				Uri mImageCaptureUri = data.getData();
				try {
					// The crop helper takes a file path, so the content stream is copied to disk
					// first; the finally block closes the stream even if the copy throws.
					InputStream inputStream = getContentResolver().openInputStream(mImageCaptureUri);
					try {
						this.photoPath = ChatConstants.newPhotoPath();
						CommonClass.inputstreamtofile(inputStream, this.photoPath);
					} finally {
						inputStream.close();
					}
					if(requestCode == requestPickAvatarCrop) {
						ImageUtils.startCropImage(this, this.photoPath, 512, 512, requestCropDone);
					}else if(requestCode == requestPickAvatar) {
						ImageUtils.startCropImage(this, this.photoPath, 512, 512, requestCropResult);
					}
				} catch (Exception e) {
					this.ShowTips(-1, R.string.select_photo_fail);
				}
			}
		}
		else if(requestCode == requestCropDone || requestCode == requestCropResult) {
			if(data != null) {
				Bundle extras = data.getExtras();
				if(extras != null) {
					// Once a crop result arrives, the source photo and any earlier crop file are
					// deleted before the new crop path is taken.
					if(this.photoPath != null) {
						CommonClass.DeleteFile(this.photoPath);
						this.photoPath = null;
					}
					
					if(this.cropPath != null) {
						CommonClass.DeleteFile(this.cropPath);
						this.cropPath = null;
					}
					this.cropPath = extras.getString("cropimagepath");
					// Without a cropimagepath extra the branch stops, and no upload runs.
					if(this.cropPath == null) {
						return;
					}
					if(requestCode == requestCropDone) {
						// The loading dialog is non-cancelable (false) while the upload runs, and
						// the callback gets this activity.
						this.ShowLoadingDialog(R.string.indicator_loading, false);
						UploadManager.getInstance().uploadFromTertiary(this, this.cropPath, new PostItemCallback(this));
					} else if ( requestCode == requestCropResult ) {
						// The cropped bitmap is shown at once, before its upload finishes.
						Bitmap bitmap = ImageUtils.loadRotatedBitmap(this.cropPath);
						ImageView avatar = (ImageView)findViewById(R.id.user_image);
						avatar.setImageBitmap(bitmap);
						this.ShowLoadingDialog(R.string.indicator_loading, false);
						UploadManager.getInstance().uploadFromSecondary(this, this.cropPath, new AvatarUploadCallback(this));
					}
				}
			}
		}
		else if(requestCode == requestTakePhoto || requestCode == requestTakePhotoCrop) {
			// Camera flow: the crop starts only if the camera file exists at the fixed path.
			// requestTakePhoto leads to requestCropDone and requestTakePhotoCrop to
			// requestCropResult; exceptions are only printed.
			try {
				this.photoPath = ChatConstants.cameraPhotoPath();
				if(CommonClass.isFileExsit(this.photoPath)) {
					if(requestCode == requestTakePhoto) {
						ImageUtils.startCropImage(this, this.photoPath, 512, 512, requestCropDone);
					}
					else if(requestCode == requestTakePhotoCrop) {
						ImageUtils.startCropImage(this, this.photoPath, 512, 512, requestCropResult);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (requestCode == requestEditInfo) {
			// Precondition: an edittype extra is present, since it is compared with equals. The
			// new value goes into the role field for its type and into the matching stores.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					String editType = extras.getString("edittype");
					String editData = extras.getString("editdata");
					// A new name updates the in-memory field, AccountManager2,
					// AppConfig.account.name, the profile store, the title and the name view, then
					// is sent to EventDispatcher2.
					if (editType.equals("name")) {
						this.friendInfo.avatarUrl = editData;
						AccountManager2.getInstance(this).updateName(this.friendInfo.avatarUrl);
						AppConfig.account.name = editData;
						FriendProfileStore.getInstance(this).setShowName(this.friendInfo.name, editData);
						AccountManager2.getInstance(getApplicationContext()).updateName(editData);
						setActionBarTitle(editData);
						EmojiTextView nameTextView = (EmojiTextView) findViewById(R.id.user_name);
						nameTextView.setFormattedText(friendInfo.avatarUrl);
						EventDispatcher2.getInstance().notifyText(friendInfo.avatarUrl);
					} else if (editType.equals("signature")) {
						this.friendInfo.birthday = editData;
						AccountManager2.getInstance(this).updateSignature(this.friendInfo.birthday);
						FriendProfileStore.getInstance(this).setSignature(this.friendInfo.name, editData);
						EmojiTextView signatureTextView = (EmojiTextView) findViewById(R.id.user_info_signature);
						signatureTextView.setFormattedText(friendInfo.birthday);
					} else if (editType.equals("sex")) {
						// The change event and the account update run only when the sex code
						// actually changed; the store and the icon are updated in every case.
						if (! this.friendInfo.city.equals(editData)) {
							this.friendInfo.city = editData;
							EventDispatcher2.getInstance().notifyChanged();
							AccountManager2.getInstance(this).updateSex(this.friendInfo.city);
						}
						FriendProfileStore.getInstance(this).setSex(this.friendInfo.name, editData);
						ImageView genderView = (ImageView) findViewById(R.id.user_info_sex_male);
						genderView.setImageResource((this.friendInfo.city != null && this.friendInfo.city.equals("1")) ? R.drawable.male : R.drawable.female);
					} else if (editType.equals("age") || editType.equals("constellation")) {
						this.friendInfo.province = editData;
						AccountManager2.getInstance(this).updateBirthday(this.friendInfo.province);
						FriendProfileStore.getInstance(this).setBirthday(this.friendInfo.name, this.friendInfo.province);
						TextView ageView = (TextView) findViewById(R.id.user_info_sex_number);
						ageView.setText(CommonClass.GetAgeFromDate(this, CommonClass.String2long(this.friendInfo.province)));
					}
				}
			}
		} else if ( requestCode == requestRemarkName ) {
			if ( data != null ) {
				String newRemark = data.getStringExtra("newname");
				if ( newRemark != null ) {
					// An empty remark falls back to the "name" value in friendInfo.extra; a null
					// extra leaves everything unchanged.
					if ( newRemark.length() <= 0 ) {
						newRemark = VellaniaUtils.getJsonString(this.friendInfo.extra, "name");
					}
					this.friendInfo.avatarUrl = newRemark;
					EmojiTextView nameTextView = (EmojiTextView) findViewById(R.id.user_name);
					nameTextView.setFormattedText(friendInfo.avatarUrl);
					setActionBarTitle(friendInfo.avatarUrl);
					// DynamicContentDao also gets the new shown name for this fdid.
					DynamicContentDao.getInstance(this).updateName(this.friendInfo.name, this.friendInfo.avatarUrl);
				}
			}
		}
	}
	
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		Exit();
	}
	
	@Override
	public void onLoadingDialogCancel() {
		super.onLoadingDialogCancel();
		Exit();
	}
	
	/**
	 * isPick true uses requestPickAvatar, whose crop becomes the new avatar; false uses
	 * requestPickAvatarCrop, whose crop is posted through uploadFromTertiary.
	 */
	void pickAvatarImage(boolean isPick){
		VellaniaUtils.pickImage(this, isPick? requestPickAvatar : requestPickAvatarCrop);
	}
	
	void takePhoto(boolean isCrop) {
		// The camera always writes to the same path, so any previous photo file is deleted first;
		// isCrop true uses requestTakePhotoCrop, the avatar flow.
		if(this.photoPath != null) {
			CommonClass.DeleteFile(this.photoPath);
			this.photoPath = null;
		}
		this.photoPath = ChatConstants.cameraPhotoPath();
		VellaniaUtils.captureImage(this, this.photoPath, isCrop?requestTakePhotoCrop:requestTakePhoto);
	}
	
	private void showAvatarChooser(boolean isPick) {
		// Item 0 is take-photo and item 1 is select-from-photos; DialogOptionListener gets the
		// isPick flag along with this activity.
		OptionItem[] items = new OptionItem[2];
		{
			OptionItem item = new OptionItem();
			item.text = getResources().getString(R.string.take_new_photo);
			item.type = ListDialog.TYPE_NORMAL;
			items[0] = item;
		}
		{
			OptionItem item = new OptionItem();
			item.text = getResources().getString(R.string.select_from_photos);
			item.type = ListDialog.TYPE_NORMAL;
			items[1] = item;
		}
		
		ListDialog dialog = new ListDialog(this);
		dialog.setItems(items, true);
		dialog.setListener(new DialogOptionListener(this, isPick));
		dialog.show();
	}
	
	@Override
	public void onClick(View view) {
		// A tab click sets the highlight and moves the pager, which runs onPageSelected and
		// updateTabs again with the same index.
		super.onClick(view);
		
		if ( view.getId() == R.id.user_info_talk ) {
			VellaniaUtils.openChatWithContent(this, this.friendInfo.name, null);
		}
		else if ( view.getId() == R.id.user_info_add_friend ) {
			this.sendFriendRequest(this.friendInfo.name, this.friendInfo.avatarUrl, null);
		}
		else if ( view.getId() == R.id.tab_dynamic ) {
			updateTabs(0);
			viewPager.setCurrentItem(0);
		}
		else if( view.getId() == R.id.tab_friend ) {
			updateTabs(2);
			viewPager.setCurrentItem(2);
		}
		else if( view.getId() == R.id.tab_about ) {
			// The about tab is page 2 in the own three-page layout and page 3 in the four-page
			// layout.
			if ( friendInfo.name.equals(AppConfig.account.fdid)) {
				updateTabs(2);
				viewPager.setCurrentItem(2);
			}
			else {
				updateTabs(3);
				viewPager.setCurrentItem(3);
			}
		}
		else if( view.getId() == R.id.tab_photo ) {
			updateTabs(1);
			viewPager.setCurrentItem(1);
		}
		else if( view.getId() == R.id.user_image ) {
			// Only the own avatar can be changed; it opens the chooser with true, the avatar flow.
			if ( this.friendInfo.name.equals(AppConfig.account.fdid) ) {
				showAvatarChooser(true);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object data = view.getTag();
		if ( data instanceof ProfileInfo ) {
			Intent userInfo = new Intent(VellaniaUserInfo.this, VellaniaUserInfo.class);
			userInfo.putExtra("fdid", ((ProfileInfo)data).name);
			startActivity(userInfo);
		}
		else if ( data instanceof SoftwareInfo ) {
			SoftwareInfo software = (SoftwareInfo)data;
			if ( software != null ) {
				VellaniaUtils.launchAppOrDownload(this, software.packageName, software.softwareName, software.downloadUrl);
			}
		}
		else if ( data instanceof ProfilePair ) {
			try {
				ProfilePair item = (ProfilePair)data;
				if ( item != null ) {
					// Every item of the photo grid's adapter list becomes one head-image URL in a
					// JSON array for the viewer.
					ArrayList objs = ((PhotoGridView)tabViews[1]).getAdapterItems();
					if( objs != null ) {
						JSONArray array = new JSONArray();
						for (int i=0; i<objs.size(); i++) {
							ProfilePair tmp = (ProfilePair)(objs.get(i));
							array.put(ApiRequestBuilder.buildHeadImageUrl(tmp.second));
						}
						
						// For the own profile the start index is shifted down by one, so position
						// 3 opens image 2; for others position 3 opens image 3.
						if ( this.friendInfo.name.equals(AppConfig.account.fdid) ) {
							VellaniaUtils.openImageViewerAt(this, array.toString(), position-1, this.friendInfo.name);
						}
						else {
							VellaniaUtils.openImageViewerAt(this, array.toString(), position, this.friendInfo.name);
						}
					}
				}
			}
			catch (Exception e) {
			}
		}
		else if ( data instanceof String ) {
			String info = (String)data;
			if ( info != null ) {
				if ( info.equals("addavatar") ) {
					showAvatarChooser(false);
				}
			}
		}
	}
	
	public void setAvatar(String url) {
		ImageView avatarView = (ImageView)findViewById(R.id.user_image);
		// The avatar URL is kept in signature, and the view loads the large-size URL built from it
		// asynchronously.
		friendInfo.signature = url;
		AsyncImageLoader.setAsynAvatarImages(avatarView, ApiRequestBuilder.buildLargeAvatarUrl(friendInfo.signature));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(R.string.user_info);
		Bundle bundle = this.getIntent().getExtras();
		String fdid = "";
		if ( bundle != null ) {
			fdid = bundle.getString("fdid");
		}
		
		String fromAppKey = "";
		if ( bundle != null ) {
			fromAppKey = bundle.getString("fromappkey");
		}
		
		if ( bundle != null ) {
			this.appPackage = bundle.getString("apppackage");
		}
		
		// The layout must be set before refreshUserInfo or the loading path look up views.
		SetMainView(R.layout.vellania_user_info);
		if ( fdid != null && fdid.length() > 0 ) {
			this.friendInfo = FriendProfileStore.getInstance(this).getProfile(fdid);
			if ( this.friendInfo != null && this.friendInfo.online == false ) {
				refreshUserInfo();
			}
			else {
				loadUserInfo(fdid, fromAppKey);
			}
			
			ShareUploadManager.getInstance().addListener(this.shareListener);
		}
		else {
			showNoUserTip();
		}
	}
	
	/**
	 * A non-empty app key uses fetchFriendStatus. Otherwise a batch load is sent with the single
	 * entry "all".
	 */
	private void loadUserInfo(String fdid, String fromappkey) {
		SendEmptyMessage(msgLoadingShow);
		if ( fromappkey != null && fromappkey.length() > 0 ) {
			FriendRepository.getInstance().fetchFriendStatus(this, fdid, fromappkey, new UserInfoLoadCallback2(this));
		}
		else {
			JSONArray fdids = new JSONArray();
			fdids.put("all");
			FriendRepository.getInstance().submitBatch(this, fdid, fdids, new UserInfoLoadCallback22(this));
		}
	}
	
	/**
	 * Shows the dynamic progress view while the profile data request runs; UserInfoLoadCallback
	 * gets this activity.
	 */
	private void loadFriendDynamic(String fdid) {
		this.findViewById(R.id.user_info_dynamic_progress).setVisibility(View.VISIBLE);
		FriendRepository.getInstance().fetchProfileData(this, fdid, new UserInfoLoadCallback(this));
	}
	
	private void startEditInfo(String editType, String originInfo) {
		// The editor gets the field type and its current value, and DoRequestCode reads the same
		// two keys back.
		Intent editIntent = new Intent(this, VellaniaEditPersonalInfo.class);
		editIntent.putExtra("edittype", editType);
		editIntent.putExtra("editdata", originInfo);
		this.startActivityForResult(editIntent, requestEditInfo);
	}
	
	/**
	 * Both callers pass a null session, and the request always uses FunchatSdk.appKey.
	 */
	private void sendFriendRequest(String fromName, String fromHead, String fromSession) {
		ShowLoadingDialog(getString(R.string.indicator_loading), false);
		FriendRepository.getInstance().fetchShareDetail(this, fromName, fromHead, fromSession, FunchatSdk.appKey, null, null, new UserInfoSendCallback(this));
	}
	
	/**
	 * Driven by the refresh menu item; it shows a non-cancelable loading dialog until
	 * UserActionCallback answers.
	 */
	private void fetchUserInfo(String fdid) {
		ShowLoadingDialog(R.string.indicator_loading, false);
		FriendRepository.getInstance().fetchAlbumCover(this, fdid, new UserActionCallback(this));
	}
	
	private void setupViewPager() {
		// The own profile gets three pages and hides the friend tab and its divider; other
		// profiles get four pages with that tab shown. updateTabs(0) starts on the dynamic page
		// before the pager exists.
		if ( this.friendInfo.name.equals(AppConfig.account.fdid) ) {
			tabViews = new View[3];
			tabViews[0] = new DynamicListLayout(VellaniaUserInfo.this, pageChangeListener, 2, friendInfo.name);
			tabViews[1] = new PhotoGridView(VellaniaUserInfo.this, friendInfo.name, true);
			tabViews[2] = new ProfileListView(this, pageChangeListener);
			((ProfileListView)tabViews[2]).setOnItemClickListener(this);
			((PhotoGridView)tabViews[1]).setOnItemClickListener(this);
			updateTabs(0);
			
			findViewById(R.id.tab_dynamic).setOnClickListener(this);
			findViewById(R.id.tab_photo).setOnClickListener(this);
			findViewById(R.id.tab_about).setOnClickListener(this);
			
			findViewById(R.id.tab_friend_divider).setVisibility(View.GONE);
			findViewById(R.id.tab_friend_container).setVisibility(View.GONE);
		}
		else {
			tabViews = new View[4];
			tabViews[0] = new DynamicListLayout(VellaniaUserInfo.this, pageChangeListener, 2, friendInfo.name);
			tabViews[1] = new PhotoGridView(VellaniaUserInfo.this, friendInfo.name, false);
			tabViews[2] = new MutualFriendListView(VellaniaUserInfo.this, pageChangeListener);
			tabViews[3] = new ProfileListView(this, pageChangeListener);
			((PhotoGridView)tabViews[1]).setOnItemClickListener(this);
			((MutualFriendListView)tabViews[2]).setItemClickListener(this);
			((ProfileListView)tabViews[3]).setOnItemClickListener(this);
			updateTabs(0);
			
			findViewById(R.id.tab_dynamic).setOnClickListener(this);
			findViewById(R.id.tab_friend).setOnClickListener(this);
			findViewById(R.id.tab_about).setOnClickListener(this);
			findViewById(R.id.tab_photo).setOnClickListener(this);
			
			findViewById(R.id.tab_friend_divider).setVisibility(View.VISIBLE);
			findViewById(R.id.tab_friend_container).setVisibility(View.VISIBLE);
		}
		
		// Every build of the pages also starts a fresh dynamic load for this fdid.
		loadFriendDynamic(this.friendInfo.name);
	}
	
	private void confirmRemoveFriend(String fdid) {
		// Confirming the dialog is handled by AddFriendDialogListener with the given fdid.
		ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		dialog.setContent(R.string.remove_friend_okcancel);
		dialog.setFirstButtonText(R.string.ok_text);
		dialog.setActionListener(new AddFriendDialogListener(this, fdid));
		dialog.show();
	}
	
	private void confirmDeleteFriend(String fdid) {
		// The confirmation text has every '%' replaced by the shown name, as in the delete-done
		// tip.
		String removeOK = getString(R.string.delete_friend_okcancel).replace("%", this.friendInfo.avatarUrl);
		ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		dialog.setContent(removeOK);
		dialog.setFirstButtonText(R.string.ok_text);
		dialog.setActionListener(new DeleteFriendDialogListener(this, fdid));
		dialog.show();
	}
	
	final void updateCustomIcon() {
		// Gender 0 or -1 maps to custom icon -1; any other gender maps to 0.
		if ( this.friendInfo.gender == 0 || this.friendInfo.gender == -1 ) {
			setDisplayShowCustomIcon(-1);
		}
		else {
			setDisplayShowCustomIcon(0);
		}
	}
	
	private void updateActionButtons() {
		// The own profile hides the action bar entirely. Otherwise level 0 shows the talk button
		// and hides add-friend, and any other level does the reverse; only the visible button gets
		// a click listener.
		if ( friendInfo.name.equals(AppConfig.account.fdid) ) {
			this.findViewById(R.id.user_info_actions).setVisibility(View.GONE);
		}
		else {
			if ( this.friendInfo.level == 0 ) {
				this.findViewById(R.id.user_info_actions).setVisibility(View.VISIBLE);
				this.findViewById(R.id.user_info_add_friend).setVisibility(View.GONE);
				this.findViewById(R.id.user_info_talk).setVisibility(View.VISIBLE);
				this.findViewById(R.id.user_info_talk).setOnClickListener(this);
			}
			else {
				this.findViewById(R.id.user_info_actions).setVisibility(View.VISIBLE);
				this.findViewById(R.id.user_info_add_friend).setVisibility(View.VISIBLE);
				this.findViewById(R.id.user_info_talk).setVisibility(View.GONE);
				this.findViewById(R.id.user_info_add_friend).setOnClickListener(this);
			}
		}
		
		updateCustomIcon();
	}
	
	private void showNoUserTip() {
		this.ShowTips(-1, R.string.user_id_invalid);
	}
	
	private void sendFriendBroadcast() {
		// The broadcast carries only the action string, with no extras.
		Intent intent = new Intent();
		intent.setAction("com.vellania.funchat");
		this.sendBroadcast(intent);
	}
	
	/**
	 * Every exit path sends the com.vellania.funchat broadcast before finishing.
	 */
	@Override
	public void Exit() {
		this.sendFriendBroadcast();
		super.Exit();
	}
	
	/**
	 * Created with the activity itself, and attached in refreshUserInfo; the dynamic and list
	 * pages also receive it.
	 */
	android.support.v4.view.PagerAdapter pageChangeListener = new UserInfoPagerAdapter(this);
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pageIndex) {
		// Keeps the tab highlight in step when the user swipes between pages.
		updateTabs(pageIndex);
	}
	
	/**
	 * Registered in onCreate only when an fdid is present, and removed in DestroyData.
	 */
	UploadListener shareListener = new ShareCallback(this);
	
	@Override
	protected void onResume() {
		super.onResume();
		// tabViews is still null while the first network load is pending, so the refresh is
		// skipped until the pages exist.
		if(this.tabViews != null && this.tabViews[0] != null) {
			((DynamicListLayout)this.tabViews[0]).refreshCursor();
		}
	}
}
