/*
 * Shows one user's title text and large avatar in a full-width dialog whose height fits its
 * content. The user passed at construction is read only in onCreate, so it must be non-null when
 * show() is called.
 */
package com.vellania.fun;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.profile.ProfileInfo;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.EmojiTextView;

public class SearchTitleDialog extends Dialog {
	Context context = null;
	ProfileInfo user = null;
	final String tag = "SearchTitleDialog";

	public SearchTitleDialog(Context ctx, ProfileInfo user) {
		super(ctx, R.style.round_corner_holo_dialog);
		this.user = user;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView; Android throws
		// AndroidRuntimeException if it is requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_title_dialog);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width fills the parent window and height wraps the layout's content.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

		EmojiTextView title = (EmojiTextView) findViewById(2131166057);
		ImageView userImg = (ImageView) findViewById(R.id.user_img);
		// The hometown field is shown as the title text, indented by three tabs.
		title.setFormattedText("\t\t\t" + user.hometown);
		// The avatar loads asynchronously from a URL built from the signature field, so the image
		// may appear after the dialog does.
		AsyncImageLoader.setAsynAvatarImages(userImg, ApiRequestBuilder.buildLargeAvatarUrl(user.signature));
	}
}
