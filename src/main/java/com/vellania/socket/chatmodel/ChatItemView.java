/*
 * Fills one inflated chat row from a MessageRecord and turns taps and long presses on it into
 * actions for that record's type and status. bindMessage is the entry point: it sets the title and
 * time, shows the container group for the message type, then calls one bind helper that loads
 * images through the host and tags the views it makes clickable. handleClick and handleLongClick
 * read getData() again and choose playback, an image viewer, a re-download, a web page or a menu.
 * Each constructor sets only one of mainView and chatHost, and every host call tests mainView
 * first. Construction also registers a push listener that belongs to this item.
 */
package com.vellania.socket.chatmodel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaWebViewPage;
import com.vellania.socket.pushmodel.FileTransferListener;
import com.vellania.socket.pushmodel.FileTransferManager;
import com.vellania.socket.pushmodel.PushClient;
import com.vellania.socket.pushmodel.PushService;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item view of a chat message list. It binds a message record to the layout that fits its type
 * and state, and handles clicks and long clicks on the message (resend, open image, play voice,
 * context menus).
 */
public class ChatItemView extends ChattingItemBaseView{
	
	/**
	 * Points at the duration label of the voice layout bound last, own or received; both voice
	 * binders reassign it and put either the static play icon or the playing animation on it as a
	 * compound drawable.
	 */
	public TextView durationView = null;
	
	/**
	 * Host used when the item is built from a ChatMainFragment; it stays null when the item is
	 * built from a ChatMainView.
	 */
	ChatMainFragment chatHost = null;
	/**
	 * Host used when the item is built from a ChatMainView; image loading, playback and the
	 * history page all try this first and fall back to chatHost when it is null.
	 */
	ChatMainView mainView =null;
	/**
	 * Row index handed to the host's playback call, so the host can tell which row started
	 * playing; setPosition updates it.
	 */
	public int position = 0;
	/**
	 * Push callback created for this item only; the constructors add it to the shared PushService.
	 */
	FileTransferListener pushListener = new PushEventCallback(this);
	
	int stateIdle = 1;
	int stateLoading = 2;
	/**
	 * Message code the voice binders send to handler when the bound message is the one VoicePlayer
	 * is currently playing.
	 */
	int msgRefresh = 3;
	int stateDone = 4;	
	

	Handler handler = new ChatMessageHandler(this);
	
	/**
	 * One long-click listener is shared by every body view this item makes long-clickable.
	 */
	View.OnLongClickListener longClickListener = new ItemLongClickListener(this);
	/**
	 * One click listener is shared by avatars, retry icons and message bodies; before attaching
	 * it, the binders give each view an Integer tag: 0 for avatars, 1 for retry icons, 2 for
	 * message bodies.
	 */
	View.OnClickListener clickListener = new ChattingItemButtonListener(this);
	
	private final int viewTypeText = 0;
	private final int viewTypeImage = 1;
	private final int viewTypeVoice = 2;
	/**
	 * The layout is inflated before the listener is registered, so push events can only reach an
	 * item whose views exist; chatHost stays null, so every host call goes to mainView.
	 */
	public ChatItemView(ChatMainView view) {
		super(view);
		mainView = view;
		inflateLayout(R.layout.chat_item_view);
		registerPushListener();
	}

	/**
	 * Same steps as the other constructor, but mainView stays null, so every host call goes to the
	 * fragment.
	 */
	public ChatItemView(ChatMainFragment view) {
		super(view);
		chatHost = view;
		inflateLayout(R.layout.chat_item_view);
		registerPushListener();
	}
	
	/**
	 * Bind a shared app ("soft") message: sender avatar, optional picture, text and an
	 * open or download label depending on whether the app is installed.
	 * @param msg The soft message.
	 */
	private void bindSoftMessage(MessageRecord msg) {

		ImageView iconView = (ImageView) findViewById(R.id.item_chat_icon);
		TextView time1 = (TextView) findViewById(R.id.item_chat_time);
		TextView softName = (TextView) findViewById(R.id.item_soft_name);
		ImageView imageView = (ImageView) findViewById(R.id.item_soft_pic);
		View progress = findViewById(R.id.item_soft_loading);
		View retry = findViewById(R.id.item_soft_retry);
		iconView.setVisibility(View.VISIBLE);
		// The avatar is loaded only for a non-null URL other than the literal "selfavatar";
		// otherwise the icon keeps the image the view already holds.
		if(msg.avatarUrl!=null && !msg.avatarUrl.equals("selfavatar")) {
			if(mainView != null)
				mainView.setAsynAvatarImages(iconView, msg.avatarUrl);
			else
				chatHost.setAvatarImage(iconView, msg.avatarUrl);
		}
		iconView.setTag(Integer.valueOf(0));
		iconView.setOnClickListener(clickListener);
		EmojiTextView content = (EmojiTextView) findViewById(R.id.item_soft_content);

		if (msg.content != null) {
			JSONObject msgData;
			try {
				// content is a JSON object read through three keys: "image" (an array whose first
				// entry is shown), "text" (the body) and "soft" (an object whose "id" is an
				// installed-app package name).
				msgData = new JSONObject(msg.content);
				JSONArray image = CommonClass.getJSONArray(msgData, "image");

				// Only the first URL is used, so ["a.jpg","b.jpg"] shows a.jpg; a missing or empty
				// array hides the picture.
				if (image != null && image.length() > 0) {
					imageView.setVisibility(View.VISIBLE);
					if(mainView != null)
						mainView.setAsynImages(imageView, image.getString(0));
				else {
						chatHost.setImage(imageView, image.getString(0));
					}
				} else
					imageView.setVisibility(View.GONE);

				content.setFormattedText(CommonClass.getJsonString(msgData, "text"));

				// Without this movement method the links in the formatted text would not respond
				// to taps.
				content.setMovementMethod(LinkMovementMethod.getInstance());

				JSONObject soft = CommonClass.getJSONObject(msgData, "soft");

				if (soft != null) {
					// The whole soft object is stored on the label as its tag; when "soft" is
					// absent, the label keeps its earlier tag and text.
					softName.setTag(soft);
					String packageName = CommonClass.getJsonString(soft, "id");
					// A package that is found on the device gets the open label; a missing id or
					// an app that is not installed gets the download label.
					if (packageName != null && CommonClass.isAppExist(getContext(), packageName))
						softName.setText(R.string.item_soft_open);
					else
						softName.setText(R.string.item_soft_download);
				}

			} catch (JSONException e) {
				// When parsing fails, the views set before the failing key keep their new values
				// and the rest keep what the row showed before; the text view is still made
				// visible below.
				e.printStackTrace();
			}
		}
		content.setVisibility(View.VISIBLE);

		// Set the time display
		if (msg.isShowTimer == 1) {
			time1.setVisibility(View.VISIBLE);
			// isShowTimer equal to 1 shows the formatted send time; any other value hides the
			// label.
			String timeDisplay = CommonClass.getStrdatemonthdaysecond(msg.sendTime);
			time1.setText(timeDisplay);
		}
		else {
			time1.setVisibility(View.GONE);
		}

		// set the visible to default state
		retry.setVisibility(View.GONE);
		// Soft messages never show the loading or retry views, so both are reset here in case the
		// row held another message.
		progress.setVisibility(View.GONE);

	}

	private void bindImageMessage(MessageRecord msg) {
		ImageView imageView = (ImageView) findViewById(R.id.item_image_pic);
		View container = findViewById(R.id.item_image_container);
		// set the width and height
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		// Width is a third of the screen and height is two thirds of that width, with integer
		// division first: a 1080 px screen gives 360 by 240, and a width of 361 gives 120 * 2 =
		// 240.
		params.width = CommonClass.mScreenWidth / 3;
		params.height = (params.width / 3) * 2;
		imageView.setLayoutParams(params);
		// A null or empty content string shows the default picture instead of starting a load.
		if(msg.content != null && msg.content.length() > 0) {
			if(mainView != null)
				mainView.setAsynImages(imageView, msg.content);
			else
				chatHost.setImage(imageView, msg.content);
		}
		else
			imageView.setImageResource(R.drawable.device_access_picture_default);

		ImageView iconView = (ImageView) findViewById(R.id.item_chat_icon);
		View progress = findViewById(R.id.item_image_loading);
		TextView textView = (TextView) findViewById(R.id.item_image_progress_text);
		ImageView retry = (ImageView) findViewById(R.id.item_image_retry);

		// set avatar
		iconView.setVisibility(View.VISIBLE);
		if(msg.avatarUrl!=null && !msg.avatarUrl.equals("selfavatar")) {
			if(mainView != null)
				mainView.setAsynAvatarImages(iconView, msg.avatarUrl);
			else
				chatHost.setAvatarImage(iconView, msg.avatarUrl);
		}


		// SENT hides every overlay; RECEIVED shows the resend icon tagged 1; READ shows the
		// spinner and a download percentage; CANCELLED swaps the picture for a button image. Any
		// other status leaves these views as the last binding left them.
		if (msg.status == ChatConstants.STATE_SENT) {
			textView.setText(null);
			progress.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			retry.setVisibility(View.GONE);
		} else if (msg.status == ChatConstants.STATE_RECEIVED) {
			textView.setText(null);
			progress.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			retry.setVisibility(View.VISIBLE);
			retry.setImageResource(R.drawable.ic_msg_state_failed_resend);
			retry.setTag(Integer.valueOf(1));
			retry.setOnClickListener(clickListener);
		} else if(msg.status == ChatConstants.STATE_READ) {
			progress.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			retry.setVisibility(View.GONE);
			// The percentage comes from FileTransferManager keyed by the message id; a value of 42
			// shows "42%".
			textView.setText(FileTransferManager.getInstance().getDownloadProgress(msg.id) + "%");			
		} else if (msg.status == ChatConstants.STATE_CANCELLED) {
			progress.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			retry.setVisibility(View.GONE);
			// For this type in this status, a tap on the body re-queues the download from
			// originalData (see handleClick).
			imageView.setImageResource(R.drawable.chatting_setmode_msg_btn);
		}	

		iconView.setTag(Integer.valueOf(0));
		iconView.setOnClickListener(clickListener);

		imageView.setVisibility(View.VISIBLE);
		// Tag 2 on the container sends taps into handleClick, where this type opens msg.reserved
		// in the image viewer unless the download was cancelled.
		container.setTag(Integer.valueOf(2));
		container.setOnClickListener(clickListener);
		container.setOnLongClickListener(longClickListener);
	}

	/*
	 * Bind the own image message to a thumbnail display
	 */
	private void bindThumbMessage(MessageRecord msg) {
		ImageView imageView = (ImageView) findViewById(R.id.item_thumb_pic); 
		imageView.setVisibility(View.VISIBLE);
		View container = findViewById(R.id.item_thumb_container);
		// set the width and height
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
		params.width = CommonClass.mScreenWidth / 3;
		// Same sizing rule as the peer image: a third of the screen wide, two thirds of that high.
		params.height = (params.width / 3) * 2;
		imageView.setLayoutParams(params);
		String image = msg.content;
		if(msg.content != null && msg.content.length() > 0) {
			// The thumbnail path is content with ".thumb" appended once: "p/a.jpg" becomes
			// "p/a.jpg.thumb", and "p/a.jpg.thumb" is left as it is. An empty content loads
			// nothing and leaves the previous picture.
			if(!msg.content.endsWith(".thumb"))
				image = msg.content + ".thumb";
			if(mainView != null)
				mainView.setAsynImages(imageView, image);
			else
				chatHost.setImage(imageView, image);
		}

		ImageView avatar = (ImageView) findViewById(R.id.item_own_icon);
		View progress = findViewById(R.id.item_thumb_loading);
		TextView textView = (TextView) findViewById(R.id.item_thumb_progress_text);
		ImageView retry = (ImageView) findViewById(R.id.item_thumb_retry);
		// set avatar		
		String url = ApiRequestBuilder.buildLargeAvatarUrl(AppConfig.account.head);
		if(mainView != null)
			mainView.setAsynAvatarImages(avatar, url);
		else
			chatHost.setAvatarImage(avatar, url);
		avatar.setTag(Integer.valueOf(0));
		avatar.setOnClickListener(clickListener);

		// Defaults are set before the status chain; a status outside the four handled cases keeps
		// the label hidden with "0%" and leaves the retry icon as it was.
		textView.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		textView.setText("0%");
		// SENT and FAILED are drawn the same way, with no progress and no retry.
		if (msg.status == ChatConstants.STATE_SENT || msg.status == ChatConstants.STATE_FAILED) {
			progress.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			textView.setText(null);
			retry.setVisibility(View.GONE);
		} else if (msg.status == ChatConstants.STATE_RECEIVED) {
			progress.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			retry.setVisibility(View.VISIBLE);
			textView.setText(null);
			retry.setImageResource(R.drawable.ic_msg_state_failed_resend);
			retry.setTag(Integer.valueOf(1));
			retry.setOnClickListener(clickListener);
		} else if (msg.status == ChatConstants.STATE_SENDING) {
			progress.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			retry.setVisibility(View.GONE);
			// Upload progress is read from FileTransferManager by message id each time the row
			// binds, so the percentage only changes when the row is bound again.
			textView.setText(FileTransferManager.getInstance().getUploadProgress(msg.id) + "%");
		} else {
			textView.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
		}

		container.setTag(Integer.valueOf(2));
		container.setOnClickListener(clickListener);
		container.setOnLongClickListener(longClickListener);			
		imageView.setVisibility(View.VISIBLE);		
	}

	private void bindOwnTextMessage(MessageRecord msg) {
		ImageView iconView = (ImageView) findViewById(R.id.item_own_icon);
		EmojiTextView msgText = (EmojiTextView) findViewById(R.id.item_text_content);
		View progress = findViewById(R.id.item_text_loading);
		ImageView retry = (ImageView) findViewById(R.id.item_text_retry);

		String url = ApiRequestBuilder.buildLargeAvatarUrl(AppConfig.account.head);
		if(mainView != null)
			mainView.setAsynAvatarImages(iconView, url);
		else
			chatHost.setAvatarImage(iconView, url);
		iconView.setTag(Integer.valueOf(0));
		iconView.setOnClickListener(clickListener);

		// SENDING shows the spinner and RECEIVED shows the resend icon tagged 1. Any status
		// outside the three handled ones leaves the spinner and retry icon as they were.
		if (msg.status == ChatConstants.STATE_SENT) {
			progress.setVisibility(View.GONE);
			retry.setVisibility(View.GONE);
		} else if (msg.status == ChatConstants.STATE_RECEIVED) {
			retry.setVisibility(View.VISIBLE);
			retry.setImageResource(R.drawable.ic_msg_state_failed_resend);
			progress.setVisibility(View.GONE);
			retry.setTag(Integer.valueOf(1));
			retry.setOnClickListener(clickListener);
		} else if (msg.status == ChatConstants.STATE_SENDING) {
			progress.setVisibility(View.VISIBLE);
			retry.setVisibility(View.GONE);
		}
		// set the message content
		msgText.setVisibility(View.VISIBLE);
		msgText.setFormattedText(msg.content);
		// Autolinking is set before the movement method so that URLs, emails and phone numbers in
		// the text become tappable spans.
		msgText.setAutoLinkMask(Linkify.ALL);
		msgText.setMovementMethod(LinkMovementMethod.getInstance());
		// A new content long-click listener is created on every bind instead of the shared
		// longClickListener.
		msgText.setOnLongClickListener(new ChattingItemContentLongClickListener(this));
	}

	/*
	 * Bind the own voice message: avatar, duration, send state and the playing indicator.
	 */
	private void bindAudioMessage(MessageRecord msg) {

		ImageView iconView = (ImageView) findViewById(R.id.item_own_icon);

		LinearLayout audioBar1 = (LinearLayout) findViewById(R.id.item_audio_bar1);
		LinearLayout audioBar2 = (LinearLayout) findViewById(R.id.item_audio_bar2);

		durationView = (TextView) findViewById(R.id.item_audio_duration);
		View retry = findViewById(R.id.item_audio_retry);
		View playContainer = findViewById(R.id.item_audio_content);
		// reserved holds the length in whole seconds as a decimal string; null falls back to 1
		// second.
		int audioDuration = 1;
		if(msg.reserved!=null)
			audioDuration=Integer.valueOf(msg.reserved);

		TextView duration = (TextView) findViewById(R.id.item_audio_duration_text);
		// A value of 12 is shown as 12".
		duration.setText(audioDuration + "\"");

		String url = ApiRequestBuilder.buildLargeAvatarUrl(AppConfig.account.head);
		if(mainView != null)
			mainView.setAsynAvatarImages(iconView, url);
		else {
				chatHost.setAvatarImage(iconView, url);
		}
		iconView.setTag(Integer.valueOf(0));
		iconView.setOnClickListener(clickListener);

		// SENDING shows the first bar; SENT, FAILED and READ show the second bar with no retry;
		// any other status shows the second bar plus a retry view tagged 1.
		if (msg.status == ChatConstants.STATE_SENDING) {
			retry.setVisibility(View.GONE);
			audioBar1.setVisibility(View.VISIBLE);
			audioBar2.setVisibility(View.GONE);
		} else if (msg.status == ChatConstants.STATE_SENT || msg.status == ChatConstants.STATE_FAILED || msg.status == ChatConstants.STATE_READ) {
			retry.setVisibility(View.GONE);
			audioBar1.setVisibility(View.GONE);
			audioBar2.setVisibility(View.VISIBLE);
		} else {
			retry.setVisibility(View.VISIBLE);
			audioBar1.setVisibility(View.GONE);
			audioBar2.setVisibility(View.VISIBLE);
			retry.setTag(Integer.valueOf(1));
			retry.setOnClickListener(clickListener);
		}

		// calcBubbleWidth from the base view turns the duration into the bubble's minimum width.
		durationView.setMinWidth(calcBubbleWidth(audioDuration));
		// Rows are rebound when they scroll back into view, so this comparison with VoicePlayer's
		// playing id restores the animation and the refresh message only on the row that is
		// playing.
		if(msg.id == VoicePlayer.getInstance(getContext()).getPlayingId()) {
			durationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.anim.play_voice_right_animation, 0);
			handler.sendEmptyMessage(msgRefresh);
		}
		else
			durationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.voice_right_play_bg, 0);

		// Tag 2 on the play area sends taps to handleClick, which passes the message and position
		// to the host's playback method.
		playContainer.setTag(Integer.valueOf(2));
		playContainer.setOnClickListener(clickListener);			
		playContainer.setOnLongClickListener(longClickListener);
	}

	private void registerPushListener() {
		// Registers this item's own callback on the PushService singleton; both constructors call
		// it once, after inflation.
		PushService.getInstance().addListener(pushListener);
	}

	/*
	 * Bind a received text message.
	 */

	private void bindPeerTextMessage(MessageRecord msg) {

		ImageView iconView = (ImageView) findViewById(R.id.item_chat_icon);
		EmojiTextView msgText = (EmojiTextView) findViewById(R.id.item_chat_content);
		iconView.setVisibility(View.VISIBLE);
		// Same "selfavatar" check as the soft binder: the peer avatar is loaded only for a real
		// URL.
		if(msg.avatarUrl!=null && !msg.avatarUrl.equals("selfavatar")) {
			if(mainView != null)
				mainView.setAsynAvatarImages(iconView, msg.avatarUrl);
			else {
					chatHost.setAvatarImage(iconView, msg.avatarUrl);
			}
		}
		iconView.setTag(Integer.valueOf(0));
		iconView.setOnClickListener(clickListener);
		// set the message content
		msgText.setVisibility(View.VISIBLE);
		msgText.setFormattedText(msg.content);
		msgText.setAutoLinkMask(Linkify.ALL);
		msgText.setMovementMethod(LinkMovementMethod.getInstance());
		// Peer text uses the same tap-and-link setup as own text, and a new content long-click
		// listener on each bind.
		msgText.setOnLongClickListener(new ChattingItemContentLongClickListener(this));
	}

	/**
	 * Long-click menu of an own voice message; the second option is only offered
	 * unless the message is sent or still sending.
	 */
	private void showTextMenu() {
		String[] res = null;
		// SENT and SENDING offer only delete at index 0; every other status adds resend at index
		// 1. ChattingItemDeleteDialogListener receives that index.
		if (getData().status == ChatConstants.STATE_SENT || getData().status == ChatConstants.STATE_SENDING) {
			String menu1 = getContext().getString(R.string.item_menu_delete);
			res = new String[] { menu1 };
		} else {
			String menu1 = getContext().getString(R.string.item_menu_delete);
			String menu2 = getContext().getString(R.string.item_menu_resend);
			res = new String[] { menu1, menu2 };
		}
		Dialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.item_menu_longclick).setItems(res, new ChattingItemDeleteDialogListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/*
	 * Bind a received voice message: avatar, duration, download state and the playing indicator.
	 */
	private void bindFileMessage(MessageRecord msg) {
		ImageView iconView = (ImageView) findViewById(R.id.item_chat_icon);

		LinearLayout audioBar1 = (LinearLayout) findViewById(R.id.item_chat_file_bar1);
		LinearLayout audioBar2 = (LinearLayout) findViewById(R.id.item_chat_file_bar2);

		durationView = (TextView) findViewById(R.id.item_chat_file_duration);
		View retry = findViewById(R.id.item_chat_file_retry);
		ImageView retryIcon = (ImageView) findViewById(R.id.item_file_retry_icon);
		int audioDuration = 1;
		if(msg.reserved!=null)
			audioDuration=Integer.valueOf(msg.reserved);
		TextView duration = (TextView) findViewById(R.id.item_chat_file_duration_text);
		duration.setText(audioDuration + "\"");		
		iconView.setVisibility(View.VISIBLE);
		iconView.setTag(Integer.valueOf(0));
		iconView.setOnClickListener(clickListener);
		// Unlike the other peer binders, this one has no "selfavatar" check; any non-null URL is
		// loaded.
		if(msg.avatarUrl!=null) {
			if(mainView != null)
				mainView.setAsynAvatarImages(iconView, msg.avatarUrl);
			else {
					chatHost.setAvatarImage(iconView, msg.avatarUrl);
			}
		}

		// READ shows the first bar; SENT shows the second bar alone; RECEIVED adds the resend icon
		// tagged 1; FAILED shows the down_fail icon with its tag and listener cleared, so tapping
		// it does nothing. Other statuses keep the earlier visibility.
		if (msg.status == ChatConstants.STATE_READ) {
			audioBar1.setVisibility(View.VISIBLE);
			audioBar2.setVisibility(View.GONE);
			retryIcon.setVisibility(View.GONE);			
		} else if (msg.status == ChatConstants.STATE_SENT) {
			audioBar1.setVisibility(View.GONE);
			audioBar2.setVisibility(View.VISIBLE);
			retryIcon.setVisibility(View.GONE);
		} else if (msg.status == ChatConstants.STATE_RECEIVED) {
			audioBar1.setVisibility(View.GONE);
			audioBar2.setVisibility(View.VISIBLE);
			retryIcon.setVisibility(View.VISIBLE);
			retryIcon.setImageResource(R.drawable.ic_msg_state_failed_resend);
			retryIcon.setTag(Integer.valueOf(1));
			retryIcon.setOnClickListener(clickListener);
		} else if (msg.status == ChatConstants.STATE_FAILED) {
			audioBar1.setVisibility(View.GONE);
			audioBar2.setVisibility(View.VISIBLE);
			retryIcon.setVisibility(View.VISIBLE);
			retryIcon.setImageResource(R.drawable.down_fail);
			retryIcon.setTag(null);
			retryIcon.setOnClickListener(null);
		}

		durationView.setMinWidth(calcBubbleWidth(audioDuration));
		if(msg.id == VoicePlayer.getInstance(getContext()).getPlayingId()) {
			// The animation sits on the left for received voice and on the right for own voice.
			durationView.setCompoundDrawablesWithIntrinsicBounds(R.anim.play_voice_left_animation, 0, 0, 0);
			handler.sendEmptyMessage(msgRefresh);
		}
		else
			durationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_left_play_bg, 0, 0, 0);

		// retry gets tag 2 with both listeners; audioBar1 gets tag 2 but only the long-click
		// listener, so a tap on it does not reach handleClick.
		retry.setTag(Integer.valueOf(2));
		audioBar1.setTag(Integer.valueOf(2));
		retry.setOnClickListener(clickListener);
		retry.setOnLongClickListener(longClickListener);
		audioBar1.setOnLongClickListener(longClickListener);
	}

	/**
	 * Long-click menu of an own text message; an extra option is added in the
	 * STATE_RECEIVED state.
	 */
	private void showOwnMessageMenu() {
		String[] res = null;
		// Delete and copy stay at indexes 0 and 1 in both cases, as ChattingItemMenuDialogListener
		// reads them; resend is appended only for STATE_RECEIVED.
		if (getData().status == ChatConstants.STATE_RECEIVED) {
			String menu1 = getContext().getString(R.string.item_menu_delete);
			String menu2 = getContext().getString(R.string.item_menu_copy);
			String menu3 = getContext().getString(R.string.item_menu_resend);
			res = new String[] { menu1, menu2, menu3 };
		} else {
			String menu1 = getContext().getString(R.string.item_menu_delete);
			String menu2 = getContext().getString(R.string.item_menu_copy);
			res = new String[] { menu1, menu2 };
		}
		// ChattingItemMenuDialogListener gets the index of the chosen entry, so the order of res
		// must stay delete, copy, resend.
		Dialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.item_menu_longclick).setItems(res, new ChattingItemMenuDialogListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/*
	 * Long-click menu of an own image message
	 */
	private void showRetryMenu() {
		String[] res = null;
		MessageRecord msg = getData();
		// Remove is always at index 0; only RECEIVED adds resend at index 1. handleClick also
		// opens this menu on a plain tap of an image in RECEIVED.
		if (msg.status == ChatConstants.STATE_SENT || msg.status == ChatConstants.STATE_SENDING) {
			String menu1 = getContext().getString(R.string.item_menu_remove);
			res = new String[] { menu1 };
		} else if(msg.status == ChatConstants.STATE_RECEIVED) {
			String menu1 = getContext().getString(R.string.item_menu_remove);
			String menu2 = getContext().getString(R.string.item_menu_resend);
			res = new String[] { menu1, menu2 };
		} else {
			String menu1 = getContext().getString(R.string.item_menu_remove);
			res = new String[] { menu1 };
		}
		Dialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.item_menu_longclick).setItems(res, new ChattingItemFileDeleteDialogListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}	

	/*
	 * Popup a context menu for a received text message
	 */
	private void showPeerMenu() {
		String[] res = null;
		String menu1 = getContext().getString(R.string.item_menu_delete);
		String menu2 = getContext().getString(R.string.item_menu_copy);
		res = new String[] { menu1, menu2 };

		// Peer text always offers the same two entries, delete at index 0 and copy at index 1,
		// whatever the status.
		Dialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.item_menu_longclick).setItems(res, new DeleteOrCopyListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/*
	 * Long-click menu of a received image message; the push option is only added
	 * in the STATE_RECEIVED state.
	 */
	private void showVoiceMenu() {
		String[] res = null;
		if (getData().status == ChatConstants.STATE_RECEIVED) {
			String menu1 = getContext().getString(R.string.item_menu_remove);
			String menu2 = getContext().getString(R.string.item_menu_push);
			res = new String[] { menu1, menu2 };
		} else {
			String menu1 = getContext().getString(R.string.item_menu_remove);
			res = new String[] { menu1 };
		}
		// DeleteOrPushListener gets remove at index 0 and, only for RECEIVED, push at index 1.
		Dialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.item_menu_longclick).setItems(res, new DeleteOrPushListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/*
	 * Long-click menu of a received voice message
	 */
	private void showStatusMenu() {
		String[] res = null;
		MessageRecord msg = getData();
		// SENT, READ and the final else all produce the single delete entry; only RECEIVED adds
		// push at index 1 for RemoveOrResendListener.
		if (msg.status == ChatConstants.STATE_SENT) {
			String menu1 = getContext().getString(R.string.item_menu_delete);
			res = new String[] { menu1 };
		} else if(msg.status == ChatConstants.STATE_READ) {
			String menu1 = getContext().getString(R.string.item_menu_delete);
			res = new String[] { menu1 };
		} else if(msg.status == ChatConstants.STATE_RECEIVED) {
			String menu1 = getContext().getString(R.string.item_menu_delete);
			String menu2 = getContext().getString(R.string.item_menu_push);
			res = new String[] { menu1, menu2 };
		} else {
			String menu1 = getContext().getString(R.string.item_menu_delete);
			res = new String[] { menu1 };
		}

		Dialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.item_menu_longclick).setItems(res, new RemoveOrResendListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	final void onContentClick() {
		MessageRecord msg = getData();
		// Own message types open the own profile and the three peer types open the sender's
		// profile; any other type does nothing.
		if (msg.type == ChatConstants.TYPE_TEXT ||
				msg.type == ChatConstants.TYPE_IMAGE ||
				msg.type == ChatConstants.TYPE_VIDEO) {
			openMyProfile();
		} else if (msg.type == ChatConstants.MSG_REFRESH ||
				msg.type == ChatConstants.MSG_SCROLL ||
				msg.type == ChatConstants.MSG_RECORD) {
			openUserProfile();
		}
	}

	final void onContentLongPress() {
		// Long press on the content follows the same type-to-menu routing as any other long click.
		handleLongClick();
	}

	@Override
	public void handleClick() {
		// Chooses the tap action from the message type; the type checks are exclusive, and types
		// that are not listed do nothing.
		MessageRecord msg = getData();
		if(msg.type == ChatConstants.TYPE_TEXT) {
			// own text messages have no click action
		} else if(msg.type == ChatConstants.TYPE_IMAGE) {
			// A tap on an own image in RECEIVED opens the remove/resend menu instead of the
			// viewer.
			if(msg.status == ChatConstants.STATE_RECEIVED) {
				showRetryMenu();
			} else
				VellaniaUtils.openImageViewer(getContext(), msg.content);
		} else if(msg.type == ChatConstants.TYPE_VIDEO) {
			// Own voice is played through the host together with position, so the host knows which
			// row is playing.
			if(mainView != null)
				mainView.playMessage(msg, position);
			else
				chatHost.playAudio(msg, position);
		} else if(msg.type == ChatConstants.MSG_REFRESH) {
			// received text messages have no click action
		} else if(msg.type == ChatConstants.TYPE_CARD) {
			// Builds the chat-history page address: GetReplaceUrl fills the template using the
			// host context, then the group dialogId (multi-session) or the peer fdid is appended,
			// then the message mid as both a query value and an anchor. A mid of 77 adds
			// "&mid=77#77".
			MessageRecord msgRecord = getData();
				String url;
				if(mainView != null) {
					if(mainView.isMultiSession) {
						url = CommonClass.GetReplaceUrl("http://test.3g.chat.example:81/chat/history.php?#fdcommon#&group=", mainView)+mainView.currentSession.dialogId+"&mid="+msgRecord.mid+"#"+msgRecord.mid;
						Intent webIntent = new Intent(getContext(), VellaniaWebViewPage.class);
						// The page title is the session name, or the app name when the session
						// name is null or empty.
						String title = (mainView.currentSession.name!=null && mainView.currentSession.name.length()>0)?mainView.currentSession.name:mainView.getString(R.string.app_name);
						webIntent.putExtra("TITLE", title);
						webIntent.putExtra("URL", url);
						getContext().startActivity(webIntent);
					} else {
						url = CommonClass.GetReplaceUrl("http://test.3g.chat.example:81/chat/history.php?#fdcommon#&ofdid=", mainView)+mainView.currentSession.fdid+"&mid="+msgRecord.mid+"#"+msgRecord.mid;
						Intent webIntent = new Intent(getContext(), VellaniaWebViewPage.class);
						String title = (mainView.currentSession.name!=null && mainView.currentSession.name.length()>0)?mainView.currentSession.name:mainView.getString(R.string.app_name);
						webIntent.putExtra("TITLE", title);
						webIntent.putExtra("URL", url);
						getContext().startActivity(webIntent);
					}
				}
				else {
					if(chatHost.isMultiSession) {
						// The fragment branch passes getActivity() as the context GetReplaceUrl
						// needs, where the view branch passes mainView itself.
						url = CommonClass.GetReplaceUrl("http://test.3g.chat.example:81/chat/history.php?#fdcommon#&group=", chatHost.getActivity()) + chatHost.currentSession.dialogId + "&mid="+msgRecord.mid+"#"+msgRecord.mid;
						Intent webIntent = new Intent(getContext(), VellaniaWebViewPage.class);
						String title = (chatHost.currentSession.name!=null && chatHost.currentSession.name.length()>0)?chatHost.currentSession.name:chatHost.getString(R.string.app_name);
						webIntent.putExtra("TITLE", title);
						webIntent.putExtra("URL", url);
						getContext().startActivity(webIntent);
					} else {
						url = CommonClass.GetReplaceUrl("http://test.3g.chat.example:81/chat/history.php?#fdcommon#&ofdid=", chatHost.getActivity())+chatHost.currentSession.fdid+"&mid="+msgRecord.mid+"#"+msgRecord.mid;
						Intent webIntent = new Intent(getContext(), VellaniaWebViewPage.class);
						String title = (chatHost.currentSession.name!=null && chatHost.currentSession.name.length()>0)?chatHost.currentSession.name:chatHost.getString(R.string.app_name);
						webIntent.putExtra("TITLE", title);
						webIntent.putExtra("URL", url);
						getContext().startActivity(webIntent);
					}
				}				
		} else if(msg.type == ChatConstants.MSG_SCROLL) {
			// A cancelled peer image is queued again for download from originalData, keyed by the
			// message id. A null URL, a false return and any thrown exception all end in the same
			// file_trans_failed toast.
			if(msg.status == ChatConstants.STATE_CANCELLED) {
				String url = msg.originalData;
				if(url != null) { 		
					try {
						boolean ret = PushClient.getInstance(getContext()).enqueueFileDownload(msg.id, url);
						if(!ret)
							VellaniaUtils.showToastById(getContext(), VellaniaUtils.zero, R.string.file_trans_failed);
					} catch(Exception e) {
						VellaniaUtils.showToastById(getContext(), VellaniaUtils.zero, R.string.file_trans_failed);
					}
				} else {
					VellaniaUtils.showToastById(getContext(), VellaniaUtils.zero, R.string.file_trans_failed);
				} 	
			} else {
				// Images that were not cancelled open the path held in msg.reserved, not content.
				VellaniaUtils.openImageViewer(getContext(), msg.reserved);
			}
		} else if(msg.type == ChatConstants.MSG_RECORD) {
			// Same re-download rule as peer images: a cancelled voice message is queued again from
			// originalData, and each failure shows the same toast.
			if(msg.status == ChatConstants.STATE_CANCELLED) {
				String url = msg.originalData;
				if(url != null) { 		
					try {
						boolean ret = PushClient.getInstance(getContext()).enqueueFileDownload(msg.id, url);
						if(!ret)
							VellaniaUtils.showToastById(getContext(), VellaniaUtils.zero, R.string.file_trans_failed);
					} catch(Exception e) {
						VellaniaUtils.showToastById(getContext(), VellaniaUtils.zero, R.string.file_trans_failed);
					}
				} else {
					VellaniaUtils.showToastById(getContext(), VellaniaUtils.zero, R.string.file_trans_failed);
				} 	
			} else {
				if(mainView != null)
					mainView.playMessage(msg, position);
				else
					chatHost.playAudio(msg, position);
				// After the first playback a FAILED voice message becomes SENT, both in memory and
				// in ChatListStorage, which also removes its failure icon on the next bind.
				if (msg.status == ChatConstants.STATE_FAILED) {
					msg.status = ChatConstants.STATE_SENT;
					ChatListStorage.getInstance(getContext()).updateStatus(msg.id, ChatConstants.STATE_SENT, -1L);
				}
			}

		}
	}

	/**
	 * handleClick passes this value to the host when it starts playback, so it must match the row
	 * this item currently shows.
	 */
	public void setPosition(int position) {
		this.position=position;
	}

	/**
	 * Entry point for a row: sets the title and time, shows the container group that matches the
	 * type, then hands the record to one bind helper.
	 */
	public void bindMessage(MessageRecord msg, boolean showMSISDN) {
		TextView time = (TextView) findViewById(R.id.item_chat_time);
		View imageContainer = findViewById(R.id.item_chat_image_bg);
		EmojiTextView txtContent = (EmojiTextView) findViewById(R.id.item_chat_notice);
		View thumbContainer = findViewById(R.id.item_chat_text_bg);
		View imageLayout = findViewById(R.id.item_chat_image_layout);
		View audioLayout = findViewById(R.id.item_chat_audio_bg);
		View softLayout = findViewById(R.id.item_soft_bg);
		View owmMsg = findViewById(R.id.item_chat_content_container);

		View video = findViewById(R.id.item_chat_content_end);

		View ownMsg1 = findViewById(R.id.item_chat_file_bg);

		View audio = findViewById(R.id.item_chat_audio_content_end);

		
		
		EmojiTextView title = (EmojiTextView) findViewById(R.id.item_chat_title);
		// The sender name is shown only when the caller asks for it and the name is non-empty.
		if (showMSISDN && msg.name != null && msg.name.length() > 0) {
			title.setFormattedText(msg.name);
			title.setVisibility(View.VISIBLE);
		} else
			title.setVisibility(View.GONE);
		if (msg.isShowTimer == 1) {
			time.setVisibility(View.VISIBLE);
			String timeDisplay = CommonClass.getStrdatemonthdaysecond(msg.sendTime);
			time.setText(timeDisplay);
		} else
			time.setVisibility(View.GONE);
		// The three own types show owmMsg and hide the peer container, then choose one of video,
		// ownMsg1 and audio.
		if (msg.type == ChatConstants.TYPE_TEXT) {
			imageContainer.setVisibility(View.GONE);
			owmMsg.setVisibility(View.VISIBLE);
			txtContent.setVisibility(View.GONE);
			video.setVisibility(View.VISIBLE);
			ownMsg1.setVisibility(View.GONE);
			audio.setVisibility(View.GONE);
			bindOwnTextMessage(msg);
		} else if (msg.type == ChatConstants.TYPE_IMAGE) {
			imageContainer.setVisibility(View.GONE);
			owmMsg.setVisibility(View.VISIBLE);
			txtContent.setVisibility(View.GONE);
			video.setVisibility(View.GONE);
			ownMsg1.setVisibility(View.VISIBLE);
			audio.setVisibility(View.GONE);
			bindThumbMessage(msg);
		} else if (msg.type == ChatConstants.TYPE_VIDEO) {
			imageContainer.setVisibility(View.GONE);
			owmMsg.setVisibility(View.VISIBLE);
			txtContent.setVisibility(View.GONE);
			video.setVisibility(View.GONE);
			ownMsg1.setVisibility(View.GONE);
			audio.setVisibility(View.VISIBLE);
			bindAudioMessage(msg);
		} else if (msg.type == ChatConstants.MSG_REFRESH) {
			// The four peer types show imageContainer and exactly one of thumbContainer,
			// imageLayout, audioLayout and softLayout.
			imageContainer.setVisibility(View.VISIBLE);
			owmMsg.setVisibility(View.GONE);
			txtContent.setVisibility(View.GONE);
			softLayout.setVisibility(View.GONE);
			thumbContainer.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.GONE);
			audioLayout.setVisibility(View.GONE);
			bindPeerTextMessage(msg);
		} else if (msg.type == ChatConstants.MSG_SCROLL) {
			imageContainer.setVisibility(View.VISIBLE);
			owmMsg.setVisibility(View.GONE);
			txtContent.setVisibility(View.GONE);
			softLayout.setVisibility(View.GONE);
			thumbContainer.setVisibility(View.GONE);
			imageLayout.setVisibility(View.VISIBLE);
			audioLayout.setVisibility(View.GONE);
			bindImageMessage(msg);
		} else if (msg.type == ChatConstants.MSG_RECORD) {
			imageContainer.setVisibility(View.VISIBLE);
			owmMsg.setVisibility(View.GONE);
			txtContent.setVisibility(View.GONE);
			softLayout.setVisibility(View.GONE);
			thumbContainer.setVisibility(View.GONE);
			imageLayout.setVisibility(View.GONE);
			audioLayout.setVisibility(View.VISIBLE);
			bindFileMessage(msg);
		} else if(msg.type == ChatConstants.MSG_PLAY) {
			imageContainer.setVisibility(View.VISIBLE);
			owmMsg.setVisibility(View.GONE);
			txtContent.setVisibility(View.GONE);
			softLayout.setVisibility(View.VISIBLE);
			thumbContainer.setVisibility(View.GONE);
			imageLayout.setVisibility(View.GONE);
			audioLayout.setVisibility(View.GONE);
			bindSoftMessage(msg);
		} else if((msg.type == ChatConstants.TYPE_FILE || msg.type == ChatConstants.TYPE_CARD)) {
			imageContainer.setVisibility(View.GONE);
			owmMsg.setVisibility(View.GONE);
			txtContent.setVisibility(View.VISIBLE);
			txtContent.setFormattedText(msg.content);
		}
	}

	@Override
	public void handleLongClick() {
		// Each type maps to exactly one menu; FILE, CARD, PLAY and unlisted types get no menu on
		// long press.
		MessageRecord msg = getData();
		if (msg.type == ChatConstants.TYPE_TEXT) {
			showOwnMessageMenu();
		} else if(msg.type == ChatConstants.TYPE_IMAGE) {
			showRetryMenu();
		} else if(msg.type == ChatConstants.TYPE_VIDEO) {
			showTextMenu();
		} else if(msg.type == ChatConstants.MSG_REFRESH) {
			showPeerMenu();
		} else if(msg.type == ChatConstants.MSG_SCROLL) {
			showVoiceMenu();
		} else if(msg.type == ChatConstants.MSG_RECORD) {
			showStatusMenu();
		}
	}
}
