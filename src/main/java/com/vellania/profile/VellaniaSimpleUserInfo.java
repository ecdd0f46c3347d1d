/*
 * Looks up one user by the contact string passed in the launching Intent and shows one of two
 * layouts, depending on whether the result is a friend. onCreate reads the "name" and "contact"
 * extras, shows them as placeholders, and then either shows a no-content tip or posts
 * msgShowLoading and calls searchUser. bindUserInfo fills the view from a fetched record and
 * stores the id and source fields that onClick later reads. UI changes driven by integer message
 * codes go through HandleMessage. Clicks add the friend, open an SMS invite, or open the profile
 * page, whose result triggers a fresh search.
 */
package com.vellania.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.VellaniaActivity;
import com.vellania.friendsmodel.FeedbackDialog;
import com.vellania.friendsmodel.SmsInviteDialog;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;

/**
 * Shows simple information about a user.
 */
public class VellaniaSimpleUserInfo extends VellaniaActivity {

	String logTag = VellaniaSimpleUserInfo.class.getSimpleName();

	private String userName = null;
	private String contact = null;
	/**
	 * These message codes are compared against msg.what in HandleMessage's if-else chain, so each
	 * value must stay distinct or the earlier branch will take the message.
	 */
	int msgHideLoading = 1;
	int msgExitWithTips = 2;
	private int msgShowLoading = 3;
	int msgMarkAdded = 4;
	int msgShowAddDialog = 5;
	int msgShowNameTips = 6;
	int msgShowFailTips = 7;
	private int msgExitOnError = 8;
	
	View rootView = null;

	/**
	 * These flags are set from the 1/0 ints in bindUserInfo, and isAdded is also set by
	 * msgMarkAdded; they stay false until a lookup has been bound.
	 */
	boolean isAdded = false;
	boolean isFriend = false;
	boolean isPending = false;
	
	/**
	 * These stay null until bindUserInfo runs, and onClick passes them on as they are.
	 */
	String sourceFrom = null;
	String sourceExtra = null;
	String friendId = null;
	/**
	 * The same value is passed to startActivityForResult and compared in DoRequestCode, so only
	 * that page's result triggers a re-search.
	 */
	int requestCode = 1;

	/**
	 * No content entered. Render Tips on UI.
	 */
	private void showNoContentTips() {
		ShowTips(-1, R.string.NoContent);
	}

	/**
	 * search user interface.
	 * @param userName
	 */
	private void searchUser(String userName) {
		// Null or empty input becomes "", so the repository always receives a non-null name;
		// otherwise spaces are stripped, so "ab c" becomes "abc".
		if (userName == null || userName.length() <= 0) {
			userName = "";
		} else {
			// remove all empty spaces in user input.
			userName = userName.replaceAll(" ", "");
		}
		FriendRepository.getInstance().fetchFriendDetail(this, userName, new SimpleUserInfoCallback(this));
	}
	
	private void addFriend(String friendName, String friendId, String desc) {
		// The dialog is cancellable, and cancelling it ends the activity through
		// onLoadingDialogCancel.
		ShowLoadingDialog(getString(R.string.Loading), true);
		FriendRepository.getInstance().fetchShareDetail(this, friendId, friendName, 
				desc, null, null, null, new SimpleUserInfoStateCallback(this));
	}

	/**
	 * bind user info to UI.
	 */
	final void bindUserInfo(String userId, String name, String nickname, int added, int pending, int friend, String fromId, 
			String formName, String avatar) { 
		
		this.friendId = userId;
		this.sourceFrom = fromId;
		this.sourceExtra = formName;
		// An empty or null name keeps the previous value, such as the "name" extra read in
		// onCreate.
		this.userName = name != null && name.length() > 0 ? name : userName;
		avatar = VellaniaUtils.encodeString(avatar);
		ImageView aImageView = (ImageView) findViewById(R.id.simpleuser_useravater_img);
		EmojiTextView niCknameView = (EmojiTextView) findViewById(R.id.simpleuser_nickname_txt);
		EmojiTextView userContentView = (EmojiTextView) findViewById(R.id.simpleuser_content_txt);
		TextView useridView = (TextView) findViewById(R.id.simpleuser_userid_txt);
		
		Button addBtn = (Button) findViewById(R.id.simpleuser_add_btn);
		Button msgBtn = (Button) findViewById(R.id.simpleuser_message_btn);
		
		View functionView = findViewById(R.id.simpleuser_control_linear);
		View userContentGroup = findViewById(R.id.simpleuser_usercontent_group);
		View contentHeader = findViewById(R.id.simpleuser_title_linear);
		View addHeader = findViewById(R.id.simpleuser_add_linear);
		TextView notfriend = (TextView) findViewById(R.id.simpleuser_notfriend_title);
		
		// Only exactly 1 counts as true; 0 or any other value gives false.
		isAdded = added == 1;
		this.isFriend = friend == 1;
		this.isPending = pending == 1;
		
		if (this.isFriend) {
			/**
			 * set layout for a friend.
			 */
			addHeader.setVisibility(View.GONE);
			contentHeader.setVisibility(View.VISIBLE);
			aImageView.setVisibility(View.VISIBLE);
			AsyncImageLoader.setAsynAvatarImages(aImageView, avatar);
			// The resolved user name goes in the nickname view and the nickname goes in the
			// content view.
			niCknameView.setFormattedText(userName);
			userContentView.setFormattedText(nickname);
			useridView.setText(contact);
			
			// Once added, the button is disabled and gets no listener, so it cannot send a second
			// add request.
			if (isAdded) {
				addBtn.setEnabled(false);
				addBtn.setText(R.string.Added);
			} else {
				addBtn.setEnabled(true);
				addBtn.setText(R.string.Adding);
				addBtn.setOnClickListener(this);
			}
			
			// set the onclick listener for send message button.
			msgBtn.setOnClickListener(this);
			functionView.setVisibility(View.VISIBLE);
			functionView.setBackgroundResource(R.drawable.simple_add_top_bg);
			userContentGroup.setBackgroundResource(R.drawable.simple_back_bg);
			
		} else {
			/**
			 * Set layout for a non-friend user info.
			 */
			notfriend.setText(userName);
			addHeader.setVisibility(View.VISIBLE);
			contentHeader.setVisibility(View.GONE);
			aImageView.setVisibility(View.GONE);
			functionView.setVisibility(View.GONE);
			userContentGroup.setBackgroundResource(R.drawable.simple_add_bg);
			
			// A pending request disables the add button and leaves the message button's visibility
			// unchanged; otherwise the message button is hidden.
			if (isPending) {
				addBtn.setText(R.string.Pending);
				addBtn.setEnabled(false);
			} else {
				addBtn.setText(R.string.ClickAdd);
				addBtn.setEnabled(true);
				addBtn.setOnClickListener(this);
				msgBtn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void DestroyData() {
		super.DestroyData();
	}
	
	@Override
	public void DoRequestCode(int requestCode, int resultCode, Intent data) {
		super.DoRequestCode(requestCode, resultCode, data);
		
		// Will search user again after return when operations in personal user info page.
		if (this.requestCode == requestCode) {
			searchUser(this.contact);
		}
	}
	
	@Override
	public void HandleMessage(Message msg) {
		super.HandleMessage(msg);
		if (msg.what == msgShowLoading) {
			ShowLoadingDialog(getString(R.string.Loading), true);
		} else if (msg.what == msgExitWithTips) {
			ShowTips(-1, R.string.AddSuccess);
			HideLoadingDialog();
			Exit();
		} else if (msg.what == msgExitOnError) {
			ShowTips(-1, R.string.Abnormal);
			HideLoadingDialog();
			Exit();
		} else if (msg.what == msgHideLoading) {
			HideLoadingDialog();
		} else if (msg.what == msgMarkAdded) {
			isAdded = true;
			Button addBtn = (Button) findViewById(R.id.simpleuser_add_btn);
			addBtn.setEnabled(false);
			addBtn.setText(R.string.Added);
			HideLoadingDialog();	
		} else if (msg.what == msgShowAddDialog) { 
			HideLoadingDialog();
			
			FeedbackDialog adDialog = new FeedbackDialog(this);
			// friendId and userName come from the last bindUserInfo call.
			adDialog.setTarget(friendId, userName);
			adDialog.show();
		} else if (msg.what == msgShowNameTips) {
			// Every '%' in the resource string is replaced by userName.
			String content = getString(R.string.FriendWaiting).replace("%", userName);
			ShowTips(VellaniaUtils.zero, content);
			HideLoadingDialog();
		} else if (msg.what == msgShowFailTips) {
			HideLoadingDialog();
			ShowTips(VellaniaUtils.zero, R.string.AddFailPrompt);
		}
	}
	
	@Override
	public void onClick(View v) {
	
		super.onClick(v);
		
		if (v.getId() == R.id.simpleuser_add_btn) { // Add friend button clicked.
			
			// isFriend comes from the last lookup; before any lookup it is false, so the invite
			// dialog is shown.
			if (isFriend) {
				// add friend directly when clicked on a real friend.
				addFriend(this.userName, this.friendId, null);
			} else {
				// Show invite dialog for a non-friend.
				SmsInviteDialog sd = new SmsInviteDialog(this, this.userName, 
						this.sourceExtra, this.sourceFrom, this.contact);
				sd.show();
			}

		} else if (v.getId() == R.id.simpleuser_message_btn) { // message button clicked.
			
			if (isFriend) { // start user info page.
				Intent intent = new Intent(this, VellaniaUserMainInfo.class);
				intent.putExtra("myhomepage", false);
				intent.putExtra("fdid", this.friendId);
				// The result comes back through DoRequestCode, which compares it with this
				// requestCode.
				startActivityForResult(intent, requestCode);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBarTitle(R.string.UserInfo_Title);
		Bundle bundle = getIntent().getExtras();
		this.userName = bundle != null && bundle.containsKey("name") ? 
				bundle.getString("name") : null;
		this.contact = bundle != null && bundle.containsKey("contact") ? 
				bundle.getString("contact") : null;
				
		// The layout is inflated with no parent and then handed to SetMainView, so findViewById
		// calls made after SetMainView resolve inside it.
		rootView = LayoutInflater.from(this).inflate(R.layout.simple_userinfo, null);
		// set the whole view for this activity.
		SetMainView(rootView);
		TextView nickNameText = (TextView)findViewById(R.id.simpleuser_nickname_txt);
		TextView useridText = (TextView)findViewById(R.id.simpleuser_userid_txt);
		nickNameText.setText(this.userName);
		useridText.setText(this.contact);
		// An empty or missing contact sends no request and only shows the tip.
		if (this.contact == null || this.contact.length() <= 0) {
			showNoContentTips();
		} else {
			// The loading message is posted before the search starts, so the dialog appears while
			// the request runs.
			SendEmptyMessage(msgShowLoading);
			searchUser(this.contact);
		}
	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		// Both the back key and a cancelled loading dialog close the activity.
		Exit();
	}

	@Override
	public void onLoadingDialogCancel() { 
		super.onLoadingDialogCancel();
		Exit();
	}
	
}
