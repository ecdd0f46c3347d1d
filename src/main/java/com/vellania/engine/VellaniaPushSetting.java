/*
 * Screen that shows the push settings web page and turns its links into app actions. onCreate
 * fills the fdid and fdfrom placeholders of EngineConfig.apiUrlTemplate from intent extras, sets
 * up the WebView with the helper client classes and loads the page; those helpers call back into
 * the package-visible fields and methods here. Touches start a ScrollIdleWatcher, which hides the
 * scroll-to-top button through the handler. Closing the screen stops the page and deletes files
 * from the app cache directory.
 */
package com.vellania.engine;

import com.vellania.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.vellania.core.VellaniaActivity;
import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.sharemodel.ShareType;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class VellaniaPushSetting extends VellaniaActivity implements
		View.OnTouchListener {

	private String url = null;
	WebView webView = null;
	private boolean fullScreen = false;
	/**
	 * Request code for the child screens opened for target=_blank links; DoRequestCode reacts only
	 * to results that carry it.
	 */
	int requestCode = 1;
	ProgressBar progressBar = null;
	View loadingView = null;
	ImageButton scrollTopButton = null;
	/**
	 * Whether the page was at the top when the latest touch began; ScrollIdleWatcher reads it from
	 * its own thread.
	 */
	boolean atTop = false;
	String logTag = "VellaniaPushSetting";
	WebChromeClient chromeClient = new PushSettingChromeClient(
			VellaniaPushSetting.this);

	WebViewClient webViewClient = new PushSettingWebViewClient(
			VellaniaPushSetting.this);

	Handler handler = new PushSettingHandler(VellaniaPushSetting.this);

	final void openShareActivity() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("isdynamic", 0);
		map.put("viewtype", ShareType.RECOMMEND);
		Intent intent = new Intent(this, VellaniaShareActivity.class);
		intent.putExtra("getHashmap", map);

		startActivity(intent);
	}

	/**
	 * The argument is URL-decoded first and then matched by substring in a fixed order, so a
	 * string that contains both clientback and backindex runs only the go-back branch; a string
	 * that matches no keyword does nothing.
	 */
	final void handleUrlAction(String url) {
		String urlString = HttpUtils.urlDecode(url);

		if (urlString != null) {
			if (urlString.contains("clientback")) {
				if (webView.canGoBack()) { // 判断是否有上一个网页
					webView.goBack(); // 返回上一个网页
				} else {
					Exit();
				}
			} else if (urlString.contains("backindex")) {
				// Returns gotoindex to the screen that opened this one; if that screen is another
				// VellaniaPushSetting, its DoRequestCode exits it too.
				Bundle bundle = new Bundle();
				bundle.putBoolean("gotoindex", true);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				Exit();
			} else if (urlString.contains("clientreload")) {

				webView.reload();
			} else if (urlString.contains("clientforward")) {
				if (webView.canGoForward()) {
					webView.goForward();
				} else {
					ShowTips(VellaniaUtils.zero, R.string.failedtogoforwards);
				}
			}

		}
	}

	private void startScrollWatcher() {
		Thread t2 = new ScrollIdleWatcher(VellaniaPushSetting.this);
		t2.start();
	}

	@Override
	public void DoRequestCode(int iRequestCode, int resultCode, Intent result) {
		super.DoRequestCode(iRequestCode, resultCode, result);
		if (requestCode == iRequestCode) {
			if (result != null) {
				Bundle bundle = result.getExtras();

				if (bundle != null) {
					boolean go2index = bundle.getBoolean("gotoindex");
					if (go2index) {
						Exit();
					}
				}
			}
		}
	}

	@Override
	public void Exit() {
		// Blanks and stops the WebView, then lets the base class close the screen; callers include
		// both clients, handleUrlAction, DoRequestCode and onKeyBack.
		webView.clearView();
		webView.stopLoading();

		super.Exit();
	}

	/**
	 * Counts the files and folders deleted under target; it recurses first, so a folder the inner
	 * call has emptied can then be removed by its own age check.
	 */
	int deleteExpiredFiles(File target, int maxCreationAgeDays) {

		int numberOfFilesDeleted = 0;

		if (target != null) {

			if (target.isDirectory()) {

				try {
					for (File singleFile : target.listFiles()) {

						if (singleFile.isDirectory()) {
							numberOfFilesDeleted += deleteExpiredFiles(
									singleFile, maxCreationAgeDays);
						}

						// The age is computed as a long: 30 days is 2,592,000,000 ms, which is
						// beyond the int range. Anything last modified before now minus that age
						// is deleted.
						if (singleFile.lastModified() < (new Date().getTime() - (maxCreationAgeDays * 86400000L))) {

							if (singleFile.delete()) {
								numberOfFilesDeleted++;
							}
						}
					}
				} catch (Exception e1) {
					// Any exception ends the scan of this directory; files already deleted stay
					// counted.
					String logErrorMessage = String.format(
							"Failed to clean the cache, error %s",
							e1.getMessage());

					LogUtil.logVerbose(this.logTag, logErrorMessage);
				}

			}
		}

		return numberOfFilesDeleted;
	}

	/**
	 * Logs before and after, and prunes only context.getCacheDir(), not the EngineConfig folders.
	 */
	public void pruneCache(Context context, int maxCacheAgeInDays) {

		String logMessage = String.format(
				"Starting cache prune, deleting files older than %d days",
				maxCacheAgeInDays);

		LogUtil.logVerbose(this.logTag, logMessage);

		int numberOfDeletedFiles = this.deleteExpiredFiles(
				context.getCacheDir(), maxCacheAgeInDays);

		logMessage = String.format(
				"Cache pruning completed, %d files deleted",
				numberOfDeletedFiles);

		LogUtil.logVerbose(this.logTag, logMessage);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.scrollbeegintopbutton) {
			webView.scrollTo(0, 0);
			scrollTopButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View valueView = LayoutInflater.from(VellaniaPushSetting.this).inflate(
				R.layout.setting_notice_layout, null);
		SetMainView(valueView);

		// If an extra is missing, its placeholder is replaced by an empty string.
		String id = "";
		String fdfrom = "";
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {

			id = bundle.getString("fdid", "");
			fdfrom = bundle.getString("fdfrom", "");
		}

		url = EngineConfig.apiUrlTemplate.replace("[fdid]", id);
		url = url.replace("[fdfrom]", fdfrom);

		scrollTopButton = (ImageButton) findViewById(R.id.scrollbeegintopbutton);
		scrollTopButton.setOnClickListener(this);
		scrollTopButton.setVisibility(View.GONE);

		if (url != null) {

			webView = (WebView) findViewById(R.id.setting_push_webview);
			progressBar = (ProgressBar) findViewById(R.id.setting_webview_progress);
			loadingView = findViewById(R.id.setting_webview_loading);

			webView.setWebViewClient(webViewClient);
			webView.setWebChromeClient(chromeClient);

			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
			webView.getSettings().setDatabaseEnabled(false);
			webView.getSettings().setDomStorageEnabled(false);
			webView.getSettings().setLightTouchEnabled(true);
			webView.getSettings().setJavaScriptEnabled(true); // 支持JS
			// Caching, DOM storage and the database are off, and the cache and form data are
			// cleared, so each visit fetches the page fresh.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.clearCache(true);
			webView.clearFormData();

			webView.requestFocusFromTouch();
			// Sends touches to onTouch, which returns false so that the WebView still scrolls
			// normally.
			webView.setOnTouchListener(this);

			webView.loadUrl(url);

			String titleString = "Loading......";

			setActionBarTitle(titleString);

			if (fullScreen) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				findViewById(R.id.slaideractionbar).setVisibility(View.GONE);
			}

		} else {

			ShowTips(VellaniaUtils.zero, R.string.pushsettinghaserror);

			Exit();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (webView != null) {
			webView.stopLoading();
			webView.clearView();
		}

		// An age of 0 days puts the cutoff at the current time, so nearly every file in the cache
		// directory is removed.
		pruneCache(VellaniaPushSetting.this, 0);

	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();

		if (webView.canGoBack()) { // 判断是否有上一个网页
			webView.goBack(); // 返回上一个网页
		} else {

			Exit();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// On touch-down, atTop records whether the page starts at the top, and a new watcher
		// thread starts each time; on release, the button shows only if the page is scrolled down.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (webView.getScrollY() == 0) {
				atTop = true;
			} else {
				atTop = false;
			}
			startScrollWatcher();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			scrollTopButton.setVisibility(webView.getScrollY() > 0 ? View.VISIBLE
					: View.GONE);
		}

		return false;
	}

}
