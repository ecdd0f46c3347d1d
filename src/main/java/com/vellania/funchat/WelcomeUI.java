/*
 * Shows a portrait, fullscreen splash. The intent goes to FunchatSdk.handleIntent and the bare
 * version name goes into the label. When AppConfig.enabled is set, initAndNavigate initialises the
 * app, loads the account, reads the caller extras and schedules handler message 0 after 1.7 s;
 * otherwise it schedules message 1 after the same delay. It then starts Statistics with an init
 * state, the default setting and the current token, and a behaviour entry is cached under the
 * class's simple name. Back is swallowed, and onDestroy drops pending handler messages.
 */
package com.vellania.funchat;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.vellania.stats.Statistics;

public class WelcomeUI extends Activity {

	String logTag = WelcomeUI.class.getSimpleName();
	Handler handler = new WelcomeHandler(this);
	
	String fromAppName = null;
	String fromAppPackage = null;
	
	private void initAndNavigate() {
		try {
			String app = WelcomeUI.this.getPackageName();
			String version = this.getPackageManager().getPackageInfo(app,
					PackageManager.GET_CONFIGURATIONS).versionName;
			TextView softvertext = (TextView) this
					.findViewById(R.id.textver);
			softvertext.setText(version);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		//已初始化时，载入账号并读取调用方的信息
		if(com.vellania.util.AppConfig.enabled){
			com.vellania.account.AccountUtils.initApp(this);
			com.vellania.util.AppConfig.account = com.vellania.account.AccountManager2.getInstance(this).loadAccount();

			// Extras are read only when enabled is set; otherwise fromAppName and fromAppPackage
			// stay null.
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
		// 统计
		String initState;
		// The init state is recorded on both paths. "not_init_app" is used when no account is
		// loaded.
		if (com.vellania.util.AppConfig.account != null) {
         // AppConfig.account is a static field that the else branch never sets, so when enabled is
         // false its value may come from an earlier load rather than this run.
         initState = com.vellania.util.AppConfig.account.fdid;
      }
      else {
			initState = "not_init_app";
		}
		Statistics.getInstance(this).start(initState,
				com.vellania.util.AppConfig.defaultSetting,
				com.vellania.util.AppConfig.currentToken);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		this.setContentView(R.layout.splash);
		// Window flags can be set after setContentView, unlike the window feature request in
		// WelcomeFromSDK.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//处理中间传递的消息
		FunchatSdk.handleIntent(WelcomeUI.this);
	
		initAndNavigate();
		Statistics.getInstance(this).cacheBehavior((int)(com.vellania.core.CommonClass.getCurrentTime()/1000),logTag,1,0,null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending 0 or 1 so navigation cannot run after destroy.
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
