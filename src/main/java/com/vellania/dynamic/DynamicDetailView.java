/*
 * Shows one stored dynamic item as a detail screen with its comment list, using the id passed in
 * the "dynamicdbid" intent extra. onCreate reads that id, loads the item through DynamicContentDao
 * and hands it to renderDetail. renderDetail fills the author block, an optional forwarded-source
 * block and the counts, then parses the item's reserved JSON into the comment, reply, forward and
 * user URLs. Each onResume reloads the item by share id and, when a comment URL exists, starts
 * DetailLoadThread. HandleMessage refreshes the counts or hides the loading row, and long clicks
 * and list taps open dialogs whose listeners receive this activity.
 */
package com.vellania.dynamic;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.engine.MessageCenter;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicDetailView extends VellaniaActivity implements View.OnLongClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Message code that HandleMessage answers by calling refreshCounts. MSG_HIDE_LOADING below
	 * hides the loading row instead.
	 */
	private static int MSG_UPDATE_COUNTS = 1;
	static int MSG_HIDE_LOADING = 2;
	String logTag = "DynamicDetailView";
	/**
	 * -1 means no id was supplied. onCreate shows the error tip and stops on this value.
	 */
	long dynamicDbId = -1L;
	DynamicListLoader commentLoader = null;

	DynamicContentDao dataManager = null;
	DynamicCommendListView commentList = null;
	DynamicListAdapter commentAdapter = null;
	/**
	 * Read from reserved as url_comment.action.url. When it is null or empty, the loading row
	 * stays hidden and onResume never calls fetchComments.
	 */
	String commentUrl = null;
	String contentUrl = null;
	/**
	 * Read from url_user.action.url, nested under "reply" for forwarded items. onClick prefers it
	 * over contentUrl.
	 */
	String userInfoUrl = null;
	/**
	 * Stays null when the id is missing or the lookup fails. onResume checks for null so no loader
	 * work runs on an error screen.
	 */
	DynamicItem dynamicInfo = null;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setActionBarTitle(2131493860);
		
		try {
			Bundle extra = getIntent().getExtras();
			// A missing extras bundle and a missing key both fall back to -1.
			if(extra != null && extra.containsKey("dynamicdbid")) {
				dynamicDbId = extra.getLong("dynamicdbid");
			} else {
				dynamicDbId = -1;
			}
			
			if(dynamicDbId == -1) {
				showLoadError();
				return;
			}

			dataManager = DynamicContentDao.getInstance(this);
			commentLoader = new DynamicListLoader(this);
			// A null result means no row matches this id, and the screen shows only the error tip.
			dynamicInfo = dataManager.findById(dynamicDbId);
			if(dynamicInfo == null) {
				showLoadError();
				return;
			}
			
			// The fdid of the top block's author, also for forwarded items. onClick opens that
			// homepage when no user-info URL is available.
			contentUrl = dynamicInfo.fdId;
			// JSONException from renderDetail can come from parsing reserved or from reading the
			// first image URL. The layout may already be set when it is caught, and the error tip
			// is shown on top of it.
			renderDetail(dynamicInfo);
		} catch (JSONException e) {
			showLoadError();
			return;
		}
	}

	/**
	 * The layout must be inflated and set as the main view before any findViewById call, or every
	 * lookup below would fail to find its view.
	 */
	private void renderDetail(DynamicItem data) throws JSONException {
		final View view = LayoutInflater.from(this).inflate(2130903105,
				null);
		SetMainView(view);

		// Raw action JSON, parsed further down. Text that is not valid JSON throws JSONException
		// back to onCreate.
		String actions = data.reserved;
		final ScrollView scroll = (ScrollView) findViewById(2131165450);
		ImageView avatar = (ImageView) findViewById(2131165452);

		EmojiTextView msgText = (EmojiTextView) findViewById(2131165454);
		View timeInfoView = findViewById(2131165451);
		// A tap on the header is routed to onClick, which opens the author's user info or
		// homepage.
		timeInfoView.setOnClickListener(this);

		EmojiTextView commentView = (EmojiTextView) findViewById(2131165457);
		TextView timeText = (TextView) findViewById(2131165490);
		TextView fromText = (TextView) findViewById(2131165482);
		ImageView commentimages = (ImageView) findViewById(2131165530);
		ProgressBar loading = (ProgressBar) findViewById(2131165532);
		View commentImagesPart1 = findViewById(2131165458);
		View commentCountPart = findViewById(2131165491);
		View replyCountPart = findViewById(2131165494);
		ImageView replyImage = (ImageView) findViewById(2131165495);
		TextView replyCount = (TextView) findViewById(2131165496);
		TextView commentCount = (TextView) findViewById(2131165493);
		// A long press on the main text offers a copy dialog through onLongClick.
		commentView.setOnLongClickListener(this);

		final View commentLayout = findViewById(2131165469);
		String prefix = getString(2131493871);
		final ImageView authorImage = (ImageView) findViewById(2131165489);
		ImageView reCommentImage = (ImageView) findViewById(2131165529);
		authorImage.setVisibility(View.GONE);
		reCommentImage.setVisibility(View.GONE);

		JSONObject temp = null;		
		// A forwarded item shows the forwarder in the top block and the original post in
		// commentLayout below it. A plain item hides commentLayout.
		if (data.haveSource) {
			setAsynAvatarImages(avatar, data.avatar);
			msgText.setFormattedText(data.name);
			if (data.showContent != null && data.showContent.length() > 0) {
				commentView.setFormattedText(data.showContent);
			}

			commentView.setMovementMethod(LinkMovementMethod.getInstance());

			// The label is built as prefix + app name + a space + formatted time. For example,
			// prefix "via ", appName "Web" and a time formatted as "5m ago" give "via Web 5m ago".
			timeText.setText(prefix + data.appName + " " + CommonClass.GetTimeInfo(this
					, data.time));
			fromText.setText(prefix + data.sourceAppName + " " + CommonClass.GetTimeInfo(this, data.sourceTime));
			// Only the first image is shown. In this branch a tap goes to ShareClickListener,
			// while the plain branch uses ContentClickListener.
			if (data.images != null && data.images.length() > 0) {
				setAsynImage(commentimages, data.images.getString(0), loading);
				commentImagesPart1.setVisibility(View.VISIBLE);
				commentimages.setVisibility(View.VISIBLE);
				commentimages.setOnClickListener(new ShareClickListener(this,data));
			} else {
				commentImagesPart1.setVisibility(View.GONE);
			}

			replyCountPart.setVisibility(View.VISIBLE);
			replyImage.setVisibility(View.VISIBLE);
			replyCount.setText(String.valueOf(data.commenting));
			// A negative forwarding count hides the forward counter. A count of zero is still
			// shown.
			if (data.forwarding >= 0) {
				commentCountPart.setVisibility(View.VISIBLE);
				commentCount.setText(String.valueOf(data.forwarding));
			} else {
				commentCountPart.setVisibility(View.GONE);
				commentCountPart.setVisibility(View.GONE);
			}

			commentLayout.setVisibility(View.VISIBLE);
			final EmojiTextView contentText = (EmojiTextView) findViewById(2131165470);
			final View commentImagesLayout = findViewById(2131165471);

			final ImageView dynamicImages = (ImageView) findViewById(2131165526);
			final ProgressBar dynamicLoading = (ProgressBar) findViewById(2131165528);
			final View recountPart = findViewById(2131165483);
			final TextView recountText = (TextView) findViewById(2131165485);
			final View recommentPart = findViewById(2131165486);
			final ImageView recommentImage = (ImageView) findViewById(2131165487);
			final TextView recommentCount = (TextView) findViewById(2131165488);

			String commentStr = data.sourceShowContent;
			if (commentStr == null) {
				commentStr = "";
			}
			// With sourceName "Ann" and a null sourceShowContent, the text becomes "@Ann:".
			String configComment = "@" + data.sourceName + ":" + commentStr;
			contentText.setFormattedText(configComment);
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
			contentText
					.setOnLongClickListener(this);

			// The source's forward counter follows the same rule as the top block: negative hides
			// it, zero or more shows it.
			if (data.sourceForwarding >= 0) {
				recountPart.setVisibility(View.VISIBLE);
				recountText.setText(String.valueOf(data.sourceForwarding));
			} else {
				recountPart.setVisibility(View.GONE);
				recountText.setVisibility(View.GONE);
			}

			// The source's first image opens ImagesClickListener when tapped.
			if (data.sourceImages != null && data.sourceImages.length() > 0) {
				setAsynImage(dynamicImages, data.sourceImages.getString(0), dynamicLoading);
				commentImagesLayout.setVisibility(View.VISIBLE);
				dynamicImages.setVisibility(View.VISIBLE);
				dynamicImages.setOnClickListener(new ImagesClickListener(this, data));
			} else {
				commentImagesLayout.setVisibility(View.GONE);
			}

			recommentPart.setVisibility(View.VISIBLE);
			recommentImage.setVisibility(View.VISIBLE);
			recommentCount.setText(String.valueOf(data.sourceCommenting));
		} else {
			setAsynAvatarImages(avatar, data.avatar);
			msgText.setFormattedText(data.name);
			if (data.showContent != null && data.showContent.length() > 0) {
				commentView.setFormattedText(data.showContent);
			}

			timeText.setText(prefix + data.appName + " " + CommonClass.GetTimeInfo(this, data.time));
			commentView.setMovementMethod(LinkMovementMethod.getInstance());

			if (data.images != null && data.images.length() > 0) {
				setAsynImage(commentimages, data.images.getString(0), loading);
				commentImagesPart1.setVisibility(View.VISIBLE);
				commentimages.setVisibility(View.VISIBLE);
				commentimages.setOnClickListener(new ContentClickListener(this, data));
			} else {
				commentImagesPart1.setVisibility(View.GONE);
			}

			replyCountPart.setVisibility(View.VISIBLE);
			replyCount.setText(String.valueOf(data.commenting));
			if (data.forwarding >= 0) {
				commentCountPart.setVisibility(View.VISIBLE);
				commentCount.setText(String.valueOf(data.forwarding));
			} else {
				commentCountPart.setVisibility(View.GONE);
				commentCountPart.setVisibility(View.GONE);
			}

			// Plain items have no source, so the lower source block is hidden.
			commentLayout.setVisibility(View.GONE);
		}

		// A new adapter is created on each render. Item taps are handled by onItemClick.
		commentList = (DynamicCommendListView) findViewById(2131165498);
		commentAdapter = new DynamicListAdapter(this);
		commentList.setAdapter(commentAdapter);
		commentList.setOnItemClickListener(this);

		// Posted so the scroll runs after layout. A direct call would run before the content has
		// been measured.
		scroll.post(new ScrollToTopTask(this,scroll));

		// The comment URL is read from action.url_comment.action.url.
		JSONObject action = new JSONObject(actions);
		temp = CommonClass.getJSONObject(action, "url_comment");
		temp = CommonClass.getJSONObject(temp, "action");
		commentUrl = CommonClass.getJsonString(temp, "url");
		if (commentUrl == null || commentUrl.length() <= 0) {
			// With no comment URL, the loading row is hidden from the start.
			findViewById(2131165497).setVisibility(View.GONE);
		}

		// Both the reply and forward buttons send taps to onClick, which reads the action object
		// stored in the view's tag.
		findViewById(2131165533).setOnClickListener(this);
		findViewById(2131165534).setOnClickListener(this);

		JSONObject transInfo = null;
		JSONObject replyInfo = null;
		// Forwarded items nest url_trans, url_reply and url_user under "reply". Plain items keep
		// them at the top level of the action object.
		if (data.haveSource) {
			// 如果是转发的，则根据数据类型，显示不同的信息
			temp = CommonClass.getJSONObject(action, "reply");
			JSONObject tempTrans = CommonClass.getJSONObject(temp, "url_trans");
			transInfo = CommonClass.getJSONObject(tempTrans, "action");

			JSONObject tempReply = CommonClass.getJSONObject(temp, "url_reply");
			replyInfo = CommonClass.getJSONObject(tempReply, "action");
			tempTrans = CommonClass.getJSONObject(temp, "url_user");
			tempTrans = CommonClass.getJSONObject(tempTrans, "action");
			userInfoUrl = CommonClass.getJsonString(tempTrans, "url");
		} else {
			// 非转发的
			JSONObject tempTrans = CommonClass.getJSONObject(action, "url_trans");
			transInfo = CommonClass.getJSONObject(tempTrans, "action");

			JSONObject tempReply = CommonClass.getJSONObject(action, "url_reply");
			replyInfo = CommonClass.getJSONObject(tempReply, "action");

			// 用户信息
			tempTrans = CommonClass.getJSONObject(action, "url_user");
			tempTrans = CommonClass.getJSONObject(tempTrans, "action");
			userInfoUrl = CommonClass.getJsonString(tempTrans, "url");
		}

		// The forward button is shown only when its action object exists, and it carries that
		// object as its tag.
		if (transInfo != null) {
			findViewById(2131165534).setVisibility(View.VISIBLE);
			findViewById(2131165534).setTag(transInfo);
		} else {
			findViewById(2131165534).setVisibility(View.GONE);
		}

		if (replyInfo != null) {
			findViewById(2131165533).setVisibility(View.VISIBLE);
			findViewById(2131165533).setTag(replyInfo);
		} else {
			findViewById(2131165533).setVisibility(View.GONE);
		}

		// The whole action bar is hidden only when both the reply and the forward actions are
		// absent.
		if (replyInfo == null && transInfo == null) {
			findViewById(2131165501).setVisibility(View.GONE);
		} else {
			findViewById(2131165501).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		// The screen closes after the base class has handled the back key.
		Exit();
	}

	private void fetchComments(String url) {
		// The loading row is shown before the thread starts. A MSG_HIDE_LOADING message later
		// hides it.
		findViewById(2131165497).setVisibility(View.VISIBLE);
		new DetailLoadThread(DynamicDetailView.this, url).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null item means onCreate failed, so there is nothing to reload or fetch.
		if (dynamicInfo == null) {
			return;
		}

		try {
			// A failure here is only printed, and the remote comment fetch below still runs.
			loadComments();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (commentUrl != null && commentUrl.length() > 0) {
			fetchComments(commentUrl);
		} else {
			findViewById(2131165497).setVisibility(View.GONE);
		}
	}

	private void loadComments() throws JSONException {
		// The share id is wrapped in brackets to form a one-element array; for example, shareId 42
		// gives "[42]".
		JSONArray idArray = new JSONArray("[" + dynamicInfo.shareId + "]");
		// The result is delivered to DetailShareIdListener, which receives this activity.
		commentLoader.loadFromArray(idArray, new DetailShareIdListener(this));
	}

	private void showLoadError() {
		ShowTips(-1, 2131493859);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Tapping the header opens the user-info screen when a user URL was parsed. Otherwise it
		// opens the homepage of contentUrl.
		if (view.getId() == 2131165451) {
			if (userInfoUrl != null && userInfoUrl.length() > 0) {
				// The parsed user URL is passed to DynamicUserInfo as the "userinfourl" extra.
				Intent intentUser = new Intent(this, DynamicUserInfo.class);
				intentUser.putExtra("userinfourl", userInfoUrl);
				startActivity(intentUser);
			} else {
				VellaniaUtils.openUserHomepage(this, contentUrl, null);
			}

		} else if (view.getId() == 2131165533) {
			JSONObject info = (JSONObject) view.getTag();
		} else if (view.getId() == 2131165534) {
			JSONObject info = (JSONObject) view.getTag();
		}
	}

	@Override
	public boolean onLongClick(View arg0) {
		// A long press on the source text opens the forward, reply and copy menu. It returns false
		// so the event is not marked as consumed.
		if (arg0.getId() == 2131165470) {
			showDynamicMenu();
			return false;
		}
		
		// Only the dialog title depends on haveSource. In both cases the text offered for copying
		// is the top-level showContent.
		if(arg0.getId() == 2131165457){
			if(dynamicInfo.haveSource) {
				showTextDialog(getString(2131493882),dynamicInfo.showContent);
			} else {
				showTextDialog(getString(2131493881),dynamicInfo.showContent);
			}
		}

		return false;
	}

	private void showTextDialog(String title,String content) {
		// One-item dialog. CopyTextDialogListener receives the text to copy when the item is
		// chosen.
		String[] items = {title};
		AlertDialog dig = new AlertDialog.Builder(this).setTitle(2131493873).setItems(items,
				new CopyTextDialogListener(this,content)).show();
	}

	private void showDynamicMenu() {
		// The forward label ends with the source author's name. The item order forward, reply,
		// copy is the index order DetailMenuListener receives.
		String forward = getString(2131493865) + dynamicInfo.sourceName;
		String reply = getString(2131493863);
		String copy = getString(2131493881);
		String[] items = { forward, reply, copy };
		AlertDialog dig = new AlertDialog.Builder(this).setTitle(2131493873).setItems(items,
				new DetailMenuListener(this)).show();
	}

	/**
	 * Notifies the MessageCenter listeners before the base class tears down.
	 */
	@Override
	public void DestroyData() {
		MessageCenter.getInstance(this).notifyListeners();
		super.DestroyData();
	}

	@Override
	public void HandleMessage(Message msg) {
		super.HandleMessage(msg);

		// Any other message codes are left to the base class call above.
		if (msg.what == MSG_UPDATE_COUNTS) {
			refreshCounts();
		} else if (msg.what == MSG_HIDE_LOADING) {
			findViewById(2131165497).setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The tapped row is cast to CommentItem. A null row opens no dialog.
		CommentItem item = (CommentItem) parent.getItemAtPosition(position);

		if (item != null) {
			showCommentOptions(item);
		}
	}

	private void showCommentOptions(CommentItem item) {
		String first = getString(2131493883);
		String second = getString(2131493884);

		String[] items = { first, second };

		// CommentMenuListener gets the tapped comment together with this activity to act on the
		// chosen option.
		AlertDialog dig = new AlertDialog.Builder(this).setTitle(2131493873).setItems(items,
				new CommentMenuListener(DynamicDetailView.this, item)).show();
	}

	/**
	 * Rereads the counts from dynamicInfo and applies the same show and hide rules as
	 * renderDetail. Text and images are not touched, and the views must already exist from
	 * renderDetail.
	 */
	private void refreshCounts() {
		final View commentCountPart = findViewById(2131165491);
		final View replyCountPart = findViewById(2131165494);
		final TextView replyCount = (TextView) findViewById(2131165496);
		final TextView commentCount = (TextView) findViewById(2131165493);
		if (dynamicInfo.haveSource) {
			// 自己的评论数及转发数
			replyCountPart.setVisibility(View.VISIBLE);
			replyCount.setText(String.valueOf(dynamicInfo.commenting));
			if (dynamicInfo.forwarding >= 0) {
				commentCountPart.setVisibility(View.VISIBLE);
				commentCount.setText(String.valueOf(dynamicInfo.forwarding));
			} else {
				commentCountPart.setVisibility(View.GONE);
			}

			// 源信息的评论数及转发数
			final View commentCountPartImage = findViewById(2131165483);
			final TextView commentCountImages = (TextView) findViewById(2131165485);
			final View reCommentPart = findViewById(2131165486);
			final TextView reCommentCount = (TextView) findViewById(2131165488);
			// Negative sourceForwarding hides the source forward counter, the same as in
			// renderDetail.
			if (dynamicInfo.sourceForwarding >= 0) {
				commentCountPartImage.setVisibility(View.VISIBLE);
				commentCountImages.setText(String.valueOf(dynamicInfo.sourceForwarding));
			} else {
				commentCountPartImage.setVisibility(View.GONE);
				commentCountImages.setVisibility(View.GONE);
			}

			reCommentPart.setVisibility(View.VISIBLE);
			reCommentCount.setText(String.valueOf(dynamicInfo.sourceCommenting));

		} else {
			// 非转发类型
			replyCountPart.setVisibility(View.VISIBLE);
			replyCount.setText(String.valueOf(dynamicInfo.commenting));
			if (dynamicInfo.forwarding >= 0) {
				commentCountPart.setVisibility(View.VISIBLE);
				commentCount.setText(String.valueOf(dynamicInfo.forwarding));
			} else {
				commentCountPart.setVisibility(View.GONE);
				commentCountPart.setVisibility(View.GONE);
			}
		}
	}
}
