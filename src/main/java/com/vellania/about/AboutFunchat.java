/*
 * Shows the about screen and runs a version check on demand. A click on either the check button or
 * the update button starts SettingManager.checkVersion, AboutUpdateCallback reports the result
 * back, and showUpdateDialog offers the update through a ThreeButtonDialog. The package-private
 * checking flag is shared with the callback and blocks a second check until a result arrives. A
 * forced update leaves the screen through exitIfConfirmed once its dialog is answered or
 * cancelled.
 */
package com.vellania.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.setting.AppSettingStore;
import com.vellania.setting.SettingManager;
import com.vellania.tools.DownloadProgressDialog;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.VellaniaUtils;

public class AboutFunchat extends VellaniaActivity implements View.OnClickListener
{
	String TAG = "AboutFunchat";
	TextView statusText;
	private Button updateButton = null;
	boolean checking = false;

	DownloadProgressDialog loadingDialog = null;

	private void initViews()
	{
		statusText = (TextView) findViewById(R.id.about_tip);
		statusText.setText(R.string.login_version_check_label);
		updateButton = (Button) findViewById(R.id.about_update);
		findViewById(R.id.about_check).setOnClickListener(this);
		updateButton.setOnClickListener(this);
		// The button label reflects the stored need-update flag, not a fresh check.
		boolean flag = AppSettingStore.getInstance(this).isNeedUpdateSoftware();
		if (flag)
		{
			updateButton.setText(R.string.common_update_newversion_hint);
		}
		else
		{
			updateButton.setText(R.string.common_update_isnewversion_hint);
		}
	}

	void showProgress(String url)
	{

		// The progress dialog is created once and reused for later downloads, with its URL set
		// again each time.
		if (loadingDialog == null)
		{
			loadingDialog = new DownloadProgressDialog(this);
		}
		loadingDialog.setCancelable(false);
		loadingDialog.setUrl(url);
		loadingDialog.show();
	}

	/**
	 * Exits only for a forced update; for an optional update the screen stays open.
	 */
	void exitIfConfirmed(boolean isforce)
	{
		if (isforce)
		{
			Exit();
		}
	}

	final void showUpdateDialog(boolean isforce, String desc,
			String versionNumber, final String url)
	{

		String tip = getString(R.string.common_newversion_update_tip);
		tip = tip.replace("[versioncode]", versionNumber);
		tip = tip.replace("[updateinfo]", desc);

		ThreeButtonDialog threeBtnDialog = new ThreeButtonDialog(this);
		threeBtnDialog.setContent(tip);
		threeBtnDialog.setTitle(R.string.common_newversion_update_title);
		threeBtnDialog
				.setFirstButtonText(R.string.common_newversion_update_update);
		threeBtnDialog.setActionListener(new UpdateDialogListener(this, isforce, url));
		// A forced update hides the last button and blocks cancelling, so the dialog is left
		// through the handlers of UpdateDialogListener, each of which calls exitIfConfirmed.
		if (isforce)
		{
			threeBtnDialog.setLastButtonVisibility(View.GONE);
			threeBtnDialog.setCancelable(false);
		}
		threeBtnDialog.setOnCancelListener(new UpdateCancelListener(this, isforce));
		threeBtnDialog.show();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		if (v.getId() == R.id.about_check || v.getId() == R.id.about_update)
		{
			// checking stays true until AboutUpdateCallback clears it on success, check failure or
			// network error.
			if (!checking)
			{
				checking = true;
				ShowLoadingDialog(R.string.common_update_isnewversion_hint,
						false);
				int versionCode = VellaniaUtils.getVersionCode(this);

				SettingManager.getInstance().checkVersion(this,
						String.valueOf(versionCode), new AboutUpdateCallback(this));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setActionBarTitle(R.string.startupsettings_about);
		LayoutInflater inflater = LayoutInflater.from(this);
		View about = inflater.inflate(R.layout.aoubt_funchat, null);
		// The layout is set before initViews so that its findViewById lookups find the views.
		SetMainView(about);
		initViews();
	}

	@Override
	public void onKeyBack()
	{
		super.onKeyBack();
		Exit();
	}

}
