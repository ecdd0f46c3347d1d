package com.vellania.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.tools.CropImage;

import java.io.File;
import java.io.FileOutputStream;

import static com.vellania.TestApp.button;

/** Steps the profile tests share: answering the gallery with a picture and the crop screen. */
final class ProfileSteps {
	private ProfileSteps() {
	}

	/** Answers the open gallery request with a one-colour picture and confirms the crop. */
	static void pickAndCrop(Activity activity, int color) throws Exception {
		Host.next(200);
		File picked = new File(activity.getCacheDir(), "picked" + Integer.toHexString(color) + ".png");
		Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		CropImage crop = (CropImage) Host.next(2000);
		button(crop.getWindow().getDecorView(), crop.getString(R.string.confirm)).performClick();
		Host.idle(1500);
	}

	/** The title the action bar shows (its custom title view when it has one). */
	static String title(Activity activity) {
		ActionBar bar = ((ActionBarActivity) activity).getSupportActionBar();
		View custom = bar.getCustomView();
		CharSequence title = custom != null ? ((TextView) custom.findViewById(R.id.ab_title)).getText() : bar.getTitle();
		return title == null ? null : title.toString();
	}
}
