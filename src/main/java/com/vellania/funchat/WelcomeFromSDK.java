/*
 * Shows a portrait splash with no title bar, hands the intent to FunchatSdk.handleIntent, writes
 * the version into the label and caches a behaviour entry with a seconds timestamp. navigateNext
 * branches on AppConfig.enabled. If it is set, the method initialises the app, loads the saved
 * account into AppConfig, keeps the caller's name and package extras, and posts message 0 to the
 * handler after 1.7 s. Otherwise it posts message 1 after the same delay. The back key is
 * swallowed, and onDestroy clears the splash image and drops pending handler messages.
 */
package com.vellania.funchat;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 由外部的APP通过SDK启动时的欢迎页
 * 启动的时候传入APP 名字和包名
 */
public class WelcomeFromSDK extends Activity {

	Handler handler = new WelcomeSdkHandler(this);
	String fromAppName = null;
	String fromAppPackage = null;

	private void navigateNext() {
		try {
			String app = WelcomeFromSDK.this.getPackageName();
			// Only versionName is read; on NameNotFoundException the trace is printed and the
			// label keeps its layout text.
			String version = this.getPackageManager().getPackageInfo(app,
					PackageManager.GET_CONFIGURATIONS).versionName;
			TextView softvertext = (TextView) this
					.findViewById(R.id.textver);
			softvertext.setText("ver:" + version);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		//已初始化时，载入账号并读取调用方的信息
		if(com.vellania.util.AppConfig.enabled){
			com.vellania.account.AccountUtils.initApp(this);
			com.vellania.util.AppConfig.account = com.vellania.account.AccountManager2.getInstance(this).loadAccount();

			Bundle bundle = this.getIntent().getExtras();
			if(bundle != null){
				this.fromAppName = bundle.containsKey("fromappname") ? bundle.getString("fromappname"):null;
				this.fromAppPackage = bundle.containsKey("fromapppackage") ? bundle.getString("fromapppackage") : null;
			}
			handler.sendEmptyMessageDelayed(0,
					1700L);
		}
		else{
			handler.sendEmptyMessageDelayed(1,
					1700L);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splash);

		//处理中间传递的消息
		FunchatSdk.handleIntent(WelcomeFromSDK.this);

		navigateNext();

		com.vellania.stats.Statistics.getInstance(this).cacheBehavior((int)(com.vellania.core.CommonClass.getCurrentTime()/1000),WelcomeFromSDK.class.getSimpleName(),1,0,null);
	}

	// 清处本页消耗的资源，主要是图片
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageView img = (ImageView) this
				.findViewById(R.id.splashImg);
		img.setImageDrawable(null);
		// Removes every pending message, so a delayed 0 or 1 cannot fire after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		System.gc();
	}

	// 防止启动的过程中被打断
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
