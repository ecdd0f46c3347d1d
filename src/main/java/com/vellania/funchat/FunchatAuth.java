/*
 * Shows an authorization screen that lets another app obtain the signed-in account's data.
 * onCreate reads the requesting app's key and package from the intent extras, and only then does
 * initViews use them to show the account's avatar and name beside the app's logo and name.
 * Pressing login fetches the authorization data on a worker thread. loadUserInfo reports the
 * outcome as a Message with what 0, 1 or 2, and HandleMessage turns that code into a FunchatSdk
 * success or fail broadcast before finishing. The cancel button and Exit both send the cancel
 * broadcast instead.
 */
package com.vellania.funchat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.engine.SoftwareInfo;
import com.vellania.engine.SoftwareInfoDao;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

public class FunchatAuth extends VellaniaActivity implements View.OnClickListener
{
	/**
	 * Comes from the "authappkey" extra and is null when the intent has no extras; it keys the
	 * cached app info, the logo URL and the auth URL.
	 */
	String appKey;
	/**
	 * Comes from the "apppackage" extra; only the success broadcast reads it.
	 */
	String appPackage;
	
	private void initViews()
	{
		final ImageView userImageView = (ImageView) findViewById(R.id.id_auth_icon);
		EmojiTextView userNameTextView = (EmojiTextView) findViewById(R.id.id_auth_name);
		final ImageView appImageView = (ImageView) findViewById(R.id.id_third_auth_icon);
		final TextView appNameTextView = (TextView) findViewById(R.id.id_third_auth_name);
		Button cancelButton = (Button) findViewById(R.id.id_auth_cancel);
		Button loginButton = (Button) findViewById(R.id.id_auth_login);
		
		SoftwareInfoDao dao = SoftwareInfoDao.getInstance(this);
		// A cached entry lets the app name show at once; when none is cached, the name is fetched
		// over the network instead.
		SoftwareInfo softwareInfo = dao.getSoftwareInfo(appKey);
		
		final ImageView ui = (ImageView) findViewById(R.id.id_auth_icon);
		AsyncImageLoader.setAsynAvatarImages(ui, ApiRequestBuilder.buildLargeAvatarUrl(AppConfig.account.head));

		userNameTextView.setFormattedText(AppConfig.account.name);

		AsyncImageLoader.setAsynAvatarImages(appImageView, ApiRequestBuilder.buildAppLogoUrl(appKey));
		if (softwareInfo != null)
		{
			// String.replace swaps every "%" in the label for the app name, not just the first
			// one.
			appNameTextView.setText(getString(R.string.label_authorize).replace("%", softwareInfo.softwareName));
		}
		else
		{
			// The lookup runs on its own thread, so the name label stays without the app name
			// until that thread fills it.
			loadNickname(appKey, appNameTextView);

		}

		cancelButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	/**
	 * Result codes: 0 means success and carries the "data" object as a JSON string, 1 means the
	 * response string was null or a refusal, and 2 means an exception. A null or empty URL sends
	 * nothing.
	 */
	private void loadUserInfo()
	{
		String url = ApiRequestBuilder.buildAppAuthUrl(this, appKey);
		if (url != null && url.length() > 0)
		{
			try
			{
				// This is a blocking network read, which is why loadUserInfo runs only on the
				// thread started in onClick.
				byte[] data = CommonClass.GetDataFromUrl(url);
				String dataStr = CommonClass.bytes2String(data);
				LogUtil.logVerbose("dataStr", "" + dataStr);
				if (dataStr != null)
				{
					JSONObject obj = new JSONObject(dataStr);
					String flog = CommonClass.getJsonString(obj, "flag");
					// Any flag other than "success" is treated as a refusal and reported as code
					// 1.
					if (flog.equals("success"))
					{
						JSONObject userinfo = CommonClass.getJSONObject(obj, "data");
						LogUtil.logVerbose("userinfo", "" + userinfo.toString());
						Message message = new Message();
						message.what = 0;
						// The data object travels as a String, and HandleMessage casts it back
						// before broadcasting it.
						message.obj = userinfo.toString();
						SendMessage(message);
					}
					else
					{
						Message message = new Message();
						message.what = 1;
						SendMessage(message);
					}
				}
				else
				{
					Message message = new Message();
					message.what = 1;
					SendMessage(message);
				}
			}
			catch (Exception e)
			{
				Message message = new Message();
				message.what = 2;
				SendMessage(message);
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void Exit()
	{
		// Behaves like the cancel button, so the calling app is told of the cancellation before
		// the activity exits.
		FunchatSdk.sendCancelBroadcast(this);
		ShowTips(VellaniaUtils.zero, R.string.authorization_cancel);
		super.Exit();
	}

	/**
	 * Every outcome hides the loading dialog and finishes. Failures pass 0 for a null response or a
	 * refusal and 1 for an exception.
	 */
	@Override
	public void HandleMessage(Message msg)
	{
		super.HandleMessage(msg);
		if (msg.what == 0)
		{
			HideLoadingDialog();
			ShowTips(VellaniaUtils.one, R.string.authorization_success);
			
			// This is the JSON string that loadUserInfo attached in its success branch.
			String userinfo = (String) msg.obj; 
			FunchatSdk.sendSuccessBroadcast(this, userinfo, appPackage);
			
			this.finish();
		}
		else if (msg.what == 1)
		{
			HideLoadingDialog();
			ShowTips(VellaniaUtils.zero, R.string.authorization_fail);
			FunchatSdk.sendFailBroadcast(this, 0);
			this.finish();
		}
		else if (msg.what == 2)
		{
			HideLoadingDialog();
			ShowTips(VellaniaUtils.zero, R.string.authorization_fail);
			FunchatSdk.sendFailBroadcast(this, 1);
			this.finish();
		}
	}
	
	public void loadNickname(String appKey, TextView tv)
	{
		String url = ApiRequestBuilder.buildAppInfoUrl(this, appKey);
		
		NameFetchThread t = new NameFetchThread(this, url, tv);
		
		t.start();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v.getId() == R.id.id_auth_cancel)
		{
			FunchatSdk.sendCancelBroadcast(this);
			ShowTips(VellaniaUtils.zero, R.string.authorization_cancel);
			this.finish();
		}
		else if (v.getId() == R.id.id_auth_login)
		{
			// The dialog stays up until HandleMessage hides it for one of the three result codes.
			ShowLoadingDialog(R.string.authorization_begin, false);	
			// The request runs off the main thread; its result comes back through SendMessage.
			new Thread() {
				public void run()
				{
					loadUserInfo();
				}
			}.start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActionBarTitle(R.string.menu_selfie_auth);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.lay_auth, null);
		SetMainView(view);
		setSwipeBackEnable(false);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, both fields stay null.
		appKey = bundle != null ? bundle.getString("authappkey") : null;
		appPackage = bundle != null ? bundle.getString("apppackage") : null;

		// Must run after both fields are set, because initViews reads appKey.
		initViews();
	}

}
