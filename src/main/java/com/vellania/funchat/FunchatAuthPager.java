/*
 * Runs an authorization web page for a calling app. onCreate requires the authappkey and
 * apppackage extras, builds and rewrites the auth URL, configures the WebView with JavaScript, DOM
 * storage and no cache, and loads it. handleAction turns an action: string into success, cancel or
 * error, sends the matching FunchatSdk broadcast and exits. DestroyData blanks the WebView,
 * empties the cache directory and relaunches the calling app. Touches drive a back-to-top button,
 * and showFullScreen and exitFullScreen move a custom video view in and out of the body layout
 * with landscape orientation, fullscreen flags and the return bar.
 */
package com.vellania.funchat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示应用授权页面.
 * 特点：
 * （1）页面滚动后显示Top Button，点击时回到顶部，
 *    实现原理：
 *      （a）每一次按下时，启动一个线程检查滚动是否停止
 *      （b）每一次抬起时，根据scrollY位置决定显示或收起Top Button
 */
public class FunchatAuthPager extends VellaniaActivity 
  implements View.OnTouchListener{
	
	//要加载的授权页面URL
	private String url = null; 
	//加载页面的WEBVIEW
	WebView webView = null;
	
	int requestCode = 1;
  ProgressBar progressBar = null;
	View loadingView = null;
	ImageButton backToTopButton = null;
	boolean scrolledToTop = false;
	String logTag = FunchatAuthPager.class.getSimpleName();
	String title = null;

	//由哪个APP调用
	String appPackage = null;
	
	//当前全屏的View
	private View fullScreenView = null;
	/**
	 * Non-null while a custom view is shown; showFullScreen treats it as the marker of an existing
	 * fullscreen view.
	 */
	private CustomViewCallback customViewCallback = null;
	
	WebChromeClient chromeClient = new AuthChromeClient(this);
	WebViewClient webViewClient = new AuthWebViewClient(this);
	Handler handler = new HideProgressHandler(this);

	//取消全屏模式
	final void exitFullScreen(){
		// Does nothing when no view is fullscreen, so both onKeyBack and the return bar can call
		// it.
		if(fullScreenView != null){
			//先调用退出的回调
			if(customViewCallback != null){
				customViewCallback.onCustomViewHidden();
				customViewCallback = null;
			}
			
			//隐藏全屏退出的按钮栏
			findViewById(R.id.returnBarLayout).setVisibility(View.GONE);
			
			//停止视频的播放
			View view = ((FrameLayout)fullScreenView).getChildAt(0);
			if(view != null){
				String className = view.getClass().getName();
				// Only a plain android.widget.VideoView child is stopped. The HTML5 surface class
				// and other views are left as they are, and any exception from stopPlayback is
				// ignored.
				if(! className.equals("android.webkit.HTML5VideoFullScreen$VideoSurfaceView")){
					if(className.equals("android.widget.VideoView")){
						try{
							VideoView videoView = (VideoView)view;
							videoView.stopPlayback();
						}catch (Exception e) {
						}
					}
				}
			}
			
			setActionBarShow(false);

			//退出全屏，释放view
			ViewGroup rootLayout = (ViewGroup)fullScreenView.getParent();
			rootLayout.setBackgroundResource(R.color.whiteBg);
			rootLayout.removeView(fullScreenView);
			fullScreenView = null;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			Window window = getWindow();
			//退出全屏
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * When a callback is already held, this call only hides the earlier view through that callback
	 * and clears it. The new view is neither added nor kept.
	 */
	void showFullScreen(View view, CustomViewCallback customViewCallback){
		//已有全屏的view时，直接取消掉之前的
		if(this.customViewCallback != null){
			this.customViewCallback.onCustomViewHidden();
			this.customViewCallback = null;
		}
		else{
			//显示全屏退出的按钮栏
			findViewById(R.id.returnBarLayout).setVisibility(View.VISIBLE);
			setActionBarShow(true);
			//切换全屏
			//（1）切屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			//（2）部件
			Window window = getWindow();
			//全屏显示
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			//显示切到全屏的view
			RelativeLayout rootLayout = (RelativeLayout)this.findViewById(R.id.bodyLayout);
			rootLayout.setBackgroundResource(R.color.blackBg);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			rootLayout.addView(view, params);
			this.fullScreenView = view;
			//检查、开始播放全屏的视频
			if(fullScreenView instanceof FrameLayout){
				FrameLayout frameLayout= (FrameLayout)fullScreenView;
				View videoView = frameLayout.getChildAt(0);
				if(videoView != null){
					String className = videoView.getClass().getName();
					if(! className.equals("android.webkit.HTML5VideoFullScreen$VideoSurfaceView")){
						if(className.equals("android.widget.VideoView")){
							VideoView video = (VideoView)videoView;
							video.start();
						}
					}
				}
			}
			
			this.customViewCallback = customViewCallback;
		}
	}

	/**
	 * 处理动作
	 * @param formatAction 形如 action:xxxxxxxxxxx
	 */
	final void handleAction(String formatAction){
		// authResult starts at 1 and changes only for a parsed type field: authinfo gives 0 and
		// cancel gives 2. For example, action:{"type":"cancel"} sends the cancel broadcast. An
		// unknown type, bad JSON, a missing prefix or a null decode all stay at 1 and send the
		// failure broadcast. Every path ends in Exit().
		String action = com.vellania.util.HttpUtils.urlDecode(formatAction);
		//0：授权完成，1：出错，2：取消
		int authResult = 1;
		if(action != null){
			if (action.startsWith("action:")) {
				try {
					// replace strips every occurrence of action:, including any inside the JSON
					// text, not only the prefix.
					String json = action.replace("action:", "");
					JSONObject obj = new JSONObject(json);
					String type = com.vellania.util.VellaniaUtils.getJsonString(obj, "type");
					if(type != null){
						if (type.equals("authinfo")) {
							// 授权完成，取得Authentication相关的信息
							FunchatSdk.sendSuccessBroadcast(this, json, appPackage);
							authResult = 0;
						}
						else if(type.equals("cancel")){
							// 取消授权
							authResult = 2;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		//授权完成时不另外返回结果
		if(authResult == 1){
			// Error (1) and cancel (2) are reported to the caller; success (0) relies on
			// sendSuccessBroadcast instead.
			FunchatSdk.sendFailBroadcast(this, authResult);
		}else if(authResult == 2){
			FunchatSdk.sendCancelBroadcast(this);
		}
		Exit();
	}
	private void startScrollCheck(){
		//开一个线程处理
		ScrollWatchThread sc = new ScrollWatchThread(this);
		sc.start();
	}

	@Override
	public void DestroyData() {
		// Loading a nonexistent asset after stopLoading and clearView leaves the WebView on a
		// blank page. Pruning with 0 days then removes any cache file modified before the current
		// moment.
		super.DestroyData();
		if(webView != null){
			webView.stopLoading();
			webView.clearView();
			webView.loadUrl("file:///android_asset/nonexistent.html");
		}
		//执行页面的缓存清理工作
		pruneCache(FunchatAuthPager.this, 0);
		//处理关于返回到APP的动作
		if(appPackage != null){
			CommonClass.launchApp(this, appPackage, null);
		}
	}
	@Override
	public void DoRequestCode(int requestCode, int resultCode, Intent data) {
		super.DoRequestCode(requestCode, resultCode, data);
		// Only a non-null result for request code 1 with gotoindex set to true closes this page.
		if(this.requestCode == requestCode && data != null){
			Bundle bundble = data.getExtras();
			if(bundble != null){
				//要求回到首页时，直接退出
				if(bundble.getBoolean("gotoindex")){
					Exit();
				}
			}
		}
	}

	/**
	 * Recursively delete the files in {@code dir} older than {@code days} days.
	 */
	int deleteFilesOlderThan(File dir,int days) {
		// Works depth-first: a subdirectory's contents are handled first, then the subdirectory
		// itself is tested by its own lastModified, and File.delete removes a directory only when
		// it is empty. Deleted directories count too. With days = 2 the cutoff is now minus
		// 172,800,000 ms; days = 0 removes anything modified before now. DAY_IN_MILLIS is a long,
		// so days * DAY_IN_MILLIS does not overflow int.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += deleteFilesOlderThan(child,days);
					}
					Date date = new Date();
					if (child.lastModified() < date.getTime() - days * DateUtils.DAY_IN_MILLIS) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				// Any exception, such as listFiles returning null, ends the loop for this
				// directory, and the count gathered so far is still returned.
				com.vellania.util.LogUtil.logVerbose(logTag, String.format("Failed to clean the cache, error %s", e.getMessage()));
			}
		}
		return deletedFiles;
	}

	public void pruneCache(Context context,int days) {
		com.vellania.util.LogUtil.logVerbose(logTag, String.format("Starting cache prune, deleting files older than %d days", days));
		int numDeletedFiles = deleteFilesOlderThan(context.getCacheDir(),days);
		com.vellania.util.LogUtil.logVerbose(logTag, String.format("Cache pruning completed, %d files deleted", numDeletedFiles));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.BackToTopButton){
			webView.scrollTo(0, 0);
			backToTopButton.setVisibility(View.GONE);
		}else if(v.getId() == R.id.returnBarLayout){
			exitFullScreen();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mainView = LayoutInflater.from(this).inflate(
				R.layout.funchatauthpager, null);
		this.SetMainView(mainView);
		
		//全屏退出的按钮栏
		findViewById(R.id.returnBarLayout).setOnClickListener(this);
		findViewById(R.id.returnBarLayout).setVisibility(View.GONE);
		
		//参数集：
		//authappkey表示应用的Authkey
		//apppackage表示应用程序的包名
		String authAppKey = null;
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			authAppKey = bundle.getString("authappkey");
		}
		appPackage = (bundle!=null)?bundle.getString("apppackage"):null;
		// Both extras are required; if either is missing, the parameter-error tip is shown and the
		// page finishes before any WebView set-up.
		if(authAppKey == null || appPackage == null ){
			this.ShowTips(com.vellania.util.VellaniaUtils.zero, R.string.parameter_error);
			this.finish();
			return;
		}
		this.url = com.vellania.util.ApiRequestBuilder.buildAuthUrl(authAppKey);;
		this.title = getString(R.string.aboutus);
		backToTopButton = (ImageButton)findViewById(R.id.BackToTopButton);
		this.backToTopButton.setOnClickListener(this);
		this.backToTopButton.setVisibility(View.GONE);

		//如果没有相应的URL设定，那么退出
		if(this.url == null){
			this.ShowTips(com.vellania.util.VellaniaUtils.zero, R.string.parameter_error);
			this.finish();
			return;
		}
		
		//页面Replace
		this.url = CommonClass.GetReplaceUrl(this.url, this);

		webView = (WebView) findViewById(R.id.InnerWebView);
		progressBar = (ProgressBar)findViewById(R.id.DetailLoadingProgress);;
		loadingView = findViewById(R.id.loadingLayout);
		//设定enablejs不然就不能用js变量以及function了
		webView.setWebViewClient(this.webViewClient);
		webView.setWebChromeClient(this.chromeClient);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Plugin state is set only from API level 8, where WebSettings.PluginState first exists.
		if (Build.VERSION.SDK_INT >= 8) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		//设定缓存策略，不使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Passing true also removes disk files, so together with LOAD_NO_CACHE the page starts
		// with no cached content.
		webView.clearCache(true);
		webView.clearFormData();
		webView.requestFocusFromTouch();
		// onTouch returns false, so the WebView still receives every touch and scrolls normally.
		webView.setOnTouchListener(this);
		webView.loadUrl(this.url);
		// title is always the aboutus string here, so the Loading...... fallback applies only if
		// that lookup returned null.
		this.setActionBarTitle(this.title != null ? this.title : "Loading......");
		
	}
	@Override
	public void onKeyBack() {
		// Back first walks the WebView history, then leaves fullscreen, and only after both clears
		// the page and exits.
		super.onKeyBack();
		//webview的back
		if(webView.canGoBack()){
			webView.goBack();
		}
		else{
			//如果全屏的退出，先于webview退出
			if(fullScreenView != null){
				exitFullScreen();
			}
			else{
				//释放dom相关的载入以及数据
				webView.clearView();
				webView.stopLoading();
				Exit();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//按下时起一个thread，检查滚动是否停止
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(webView.getScrollY() == 0){
				scrolledToTop = true;
			}
			else{
				scrolledToTop = false;
			}
			startScrollCheck();
		}
		//抬起时根据滚动位置显示或收起Top Button
		else if(event.getAction() == MotionEvent.ACTION_UP){
			if(webView.getScrollY() >0){
				this.backToTopButton.setVisibility(View.VISIBLE);
			}else{
				this.backToTopButton.setVisibility(View.GONE);
			}
		}
		return false;
	}
}
