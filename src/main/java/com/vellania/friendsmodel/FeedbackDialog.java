/*
 * Dialog where the user types a message and sends it to a target user through
 * FriendRepository.fetchShareDetail. The constructor builds a loading dialog, inflates the input
 * layout and creates the message handler. setTarget, and optionally setExtra, supply the ids and
 * names passed with the request. The send button starts the request, and onMessage reacts to the
 * outcome codes, closing the progress dialog and clearing the submitting flag for each of the four
 * outcomes.
 */
package com.vellania.friendsmodel;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.vellania.R;
import com.vellania.funchat.FunchatSdk;
import com.vellania.profile.FriendRepository;
import com.vellania.ui.LoadingDialog;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.ui.ThreeButtonListener;
import com.vellania.util.EmojiEditText;
import com.vellania.util.VellaniaUtils;

public class FeedbackDialog extends ThreeButtonDialog implements ThreeButtonListener{
	private EmojiEditText inputBox = null;
	private View dialogView = null;
	private String targetId = null;
	private String targetName = null;
	private String extraId = null;
	private String extraName = null;
	Handler handler = null;
	private LoadingDialog progressDialog = null;
	/**
	 * Set when a request starts and cleared by each outcome message, so repeated taps send only
	 * one request.
	 */
	private boolean submitting = false;
	int MSG_SUCCESS = 1;
	int MSG_FAILED = 2;
	private int MSG_SHOW_PROGRESS = 3;
	int MSG_NET_ERROR = 4;
	int MSG_ERROR = 5;
	SimpleCallback callback = null;

	public FeedbackDialog(Context context) {
		super(context);
		progressDialog = new LoadingDialog(context, false);
		progressDialog.setMessage(R.string.loading);
		dialogView = LayoutInflater.from(context).inflate(R.layout.feedback_add_friend, null);
		this.setCustomView(dialogView);
		this.setTitle(R.string.send_feedback_prompt);
		inputBox = (EmojiEditText) findViewById(R.id.feedback_input);
		this.setFirstButtonText(R.string.send);
		setActionListener(this);
		handler = new MessageHandler(this);
	}

	private void hideInput() {
		VellaniaUtils.hideSoftInput(inputBox);
	}
	
	@Override
	public void onFirstButtonClick(Dialog dialog) {
		String content = inputBox.getText().toString().trim();
		// Whitespace-only input counts as empty: nothing is sent, and a toast asks for feedback
		// text.
		if(content.length() > 0) {
			if(!submitting) {
				submitting  = true;
				handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
				sendFeedback(content);
			}
		} else {
			VellaniaUtils.showToastById(getContext(),VellaniaUtils.zero, R.string.friend_need_feedback);	
		}
	}

	@Override
	public void onDismiss(Dialog dialog) {

	}

	@Override
	public void onLastButtonClick(Dialog dialog) {
		hideInput();
		cancel();
	}

	private void sendFeedback(String message) {
		// The message text travels with the target and extra fields, and the extras stay null if
		// setExtra was never called.
		FriendRepository.getInstance().fetchShareDetail(getContext(), targetId, targetName, message, FunchatSdk.appKey, extraId, extraName, new SyncStatusListener(this));
	}
	
	public void onMessage(Message msg) {
		if(msg.what == MSG_SUCCESS) {
			progressDialog.cancel();
			VellaniaUtils.showToastById(getContext(),VellaniaUtils.one, R.string.friend_ok);
			// Only success closes the feedback dialog. The other outcomes leave it open with the
			// text kept, so the user can send again.
			this.cancel();
			submitting = false;
		} else if(msg.what == MSG_FAILED) {
			progressDialog.cancel();
			VellaniaUtils.showToastById(getContext(),VellaniaUtils.zero, R.string.friend_failed);
			submitting  = false;
		} else if(msg.what == MSG_ERROR) {
			progressDialog.cancel();
			VellaniaUtils.showToastById(getContext(),VellaniaUtils.zero, R.string.no_nearby_list);
			submitting  = false;
		} else if(msg.what == MSG_NET_ERROR) {
			progressDialog.cancel();
			// Every "%" in the resource text is replaced by the target name. With the text "Add %
			// failed" and the name "ab", the toast reads "Add ab failed".
			String failedString = getContext().getString(R.string.failed_to_add).replace("%", targetName);
			VellaniaUtils.showToast(getContext(),VellaniaUtils.zero, failedString);
			submitting  = false;
		} else if(msg.what == MSG_SHOW_PROGRESS) {
			// Showing progress leaves submitting set; only the outcome codes clear it.
			progressDialog.show();
		}
	}

	public void setActionListener(SimpleCallback listener) {
		this.callback = listener;
	}
	
	public void setTarget(String targetId,String targetName) {
		this.targetId = targetId;
		this.targetName = targetName;
	}
	
	public void setExtra(String extraId, String extraName) {
		this.extraId = extraId;
		this.extraName = extraName;
	}

}
