package com.vellania.core;

import com.vellania.R;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.sharemodel.ShareType;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class VellaniaWebViewPage extends VellaniaActivity implements View.OnTouchListener {
  String url = null;
  WebView webView = null;
  /**
   * This comes from the fullscreen extra. When true, onCreate sets the window to fullscreen and
   * hides the top view.
   */
  private boolean fullscreen = false;

  /**
   * Only results that arrive with this request code, 1, are checked for the gotoindex flag.
   */
  int requestCode = 1;
  ProgressBar progressBar = null;
  View loadingView = null;
  ImageButton backToTopButton = null;
  /**
   * This is set on each touch down to whether the WebView was scrolled to the very top.
   */
  boolean scrolledToTop = false;
  
  String TAG = "VellaniaWebViewPage";

  String title = null;

  /**
   * This is non-null exactly while a full-screen custom view is attached, and showCustomView and
   * onKeyBack branch on it.
   */
  private View customView = null;
  private WebChromeClient.CustomViewCallback customViewCallback = null;

  WebChromeClient chromeClient = new CustomWebChromeClient();

  WebViewClient webViewClient = new PageWebViewClient();

  /**
   * The callback is told first and then cleared, the overlay is hidden and a VideoView child is
   * stopped. The view is then removed from its parent, and portrait and the non-fullscreen window
   * are restored.
   */
  final void hideCustomView() {
    if (customView == null) {
      return;
    }
    if (customViewCallback != null) {
      customViewCallback.onCustomViewHidden();
      customViewCallback = null;
    }
    findViewById(R.id.video_full_screen).setVisibility(View.GONE);
    FrameLayout frameLayout = (customView instanceof FrameLayout) ? (FrameLayout) customView : null;
    if (customView != null) {
      // Only the first child of a FrameLayout custom view is inspected. Only an
      // android.widget.VideoView is stopped, and any failure while stopping is ignored.
      View view = (frameLayout != null) ? frameLayout.getChildAt(0) : null;
      if (view != null) {
        String cls = view.getClass().getName();
        if (cls.equals("android.webkit.HTML5VideoFullScreen$VideoSurfaceView")) {
        } else if (cls.equals("android.widget.VideoView")) {
          try {
            ((VideoView) view).stopPlayback();
          } catch (Exception e) {
          }
        }
      }
      setActionBarShow(true);
      ViewGroup root = (ViewGroup) customView.getParent();
      root.setBackgroundResource(2131296303);
      root.removeView(customView);
      customView = null;

      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  private void showCustomView(final View view, final WebChromeClient.CustomViewCallback callback) {
    // While a custom view is already shown, the new view is refused and its callback is told at
    // once.
    if (customView != null) {
      callback.onCustomViewHidden();
      return;
    }

    // The overlay is shown and the action bar hidden. The screen turns to landscape and
    // fullscreen, and the view is added at the bottom of R.id.layout with wrap-content size.
    findViewById(R.id.video_full_screen).setVisibility(View.VISIBLE);
    setActionBarShow(false);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    RelativeLayout customViewParent = (RelativeLayout) findViewById(R.id.layout);
    customViewParent.setBackgroundResource(2131296301);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
    		ViewGroup.LayoutParams.WRAP_CONTENT, 
    		ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    customViewParent.addView(view, params);
    customView = view;

    // If the first child is an android.widget.VideoView, playback starts at once.
    if (customView instanceof FrameLayout) {
      FrameLayout layout = (FrameLayout) customView;
      View videoView = layout.getChildAt(0);
      if (videoView != null) {
        String cls = videoView.getClass().getName();
        if (cls.equals("android.webkit.HTML5VideoFullScreen$VideoSurfaceView")) {
        } else if (cls.equals("android.widget.VideoView")) {
          ((VideoView) videoView).start();
        }
      }
    }
    customViewCallback = callback;
  }
  
  class PageWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Both branches return true, so the WebView never opens a link elsewhere. Command links go
      // to handleUrlCommand, and every other link loads in this same view.
      if(url.startsWith("http://app/")) {
        handleUrlCommand(url);
        return true;
      } else {
        view.loadUrl(url);
        return true;
      }
    }
  }

  class CustomWebChromeClient extends WebChromeClient {

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
      showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
      hideCustomView();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // At 100% the bar is filled and then hidden 500 ms later by the handler.
      if (newProgress == 100) {
        progressBar.setProgress(100);
        handler.sendEmptyMessageDelayed(0, 500);
      }
    }
  }

  final void handleUrlCommand(String url) {
    String command = HttpUtils.urlDecode(url);
    if (command != null) {
      if (command.contains("clientback")) {
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
        	Exit();
        }
      } else if (command.contains("backindex")) {
        // Returns RESULT_OK with gotoindex set to true. DoRequestCode in a VellaniaWebViewPage
        // reads this flag and exits.
        Bundle bundle = new Bundle();
        bundle.putBoolean("gotoindex", true);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        Exit();
      } else if(command.contains("clientreload")) {
    	  webView.reload();
      } else if (command.contains("clientforward")) {
        if (webView.canGoForward()) {
          webView.goForward();
        } else {
          ShowTips(VellaniaUtils.zero, R.string.last_page);
        }
      }
    }
  }

  private DownloadListener downloadListener = new DownloadListener() {

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
        String mimeType, long contentLength) {
    }
  };

  final void openShareActivity() {
    // The share screen receives a HashMap extra with isdynamic set to 0 and viewtype set to
    // ShareType.WEB_PAGE.
    HashMap hashMap = new HashMap();
	hashMap.put("isdynamic", 0);
	hashMap.put("viewtype", ShareType.WEB_PAGE);
	Intent intent = new Intent(this,VellaniaShareActivity.class);
	intent.putExtra("getHashmap", hashMap);
	startActivity(intent);
  }

  Handler handler = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
      // Every message hides the progress bar, whatever its what code.
      progressBar.setVisibility(View.GONE);
    }
  };

  private void startBackgroundTask() {
    new ScrollStopWatcher(this).start();
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // A new ScrollStopWatcher starts on every touch down. On touch up, the button shows only when
    // the page is scrolled below the top. Returning false lets the WebView still handle the touch.
    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
      if(webView.getScrollY() == 0) {
        scrolledToTop = true;
      } else {
        scrolledToTop = false;
      }
      startBackgroundTask();
    } else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
      if (webView.getScrollY() > 0) {
        backToTopButton.setVisibility(View.VISIBLE);
      } else {
        backToTopButton.setVisibility(View.GONE);
      }
    }
    
    return false;
  }
  
  @Override
  public void DoRequestCode(int requestCode, int resultCode, Intent data) {
    super.DoRequestCode(requestCode, resultCode, data);
    // The page exits only for request code 1 with a result whose extras have gotoindex set to
    // true.
    if (this.requestCode == requestCode) {
      if (data != null) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
          if (bundle.getBoolean("gotoindex")) {
        	  Exit();
          }
        }
      }
    }
  }
  
  /**
  * 当前页面退出
  * */
  @Override
  public void Exit()
  {
	  // The WebView is stopped and cleared before the superclass Exit runs. It may be null when
	  // onCreate left early for a missing URL.
	  if (webView != null) {
		  webView.clearView();
		  webView.stopLoading();
	  }
	  super.Exit();
  }
  
  /**
	 * delete files modified before some number of days.
	 * @param dirFile directory to clean
	 * @param timeout - in days
	 * @return number of files deleted
	 */
	int deleteFilesOlderThan(File dirFile, int timeout) {
		// The method recurses into subdirectories before testing the directory itself. A directory
		// counts only if it is empty enough to delete. The cutoff is now minus timeout days in
		// milliseconds, for example 2 days is 172,800,000 ms. Any exception, including from a null
		// listFiles result, is logged and ends the walk with the count so far.
		int result = 0;

		if(dirFile == null || !dirFile.isDirectory())
		{
			return result;
		}

		try {
			for(final File child : dirFile.listFiles()) {
				if (child.isDirectory()) {
					result += deleteFilesOlderThan(child, timeout);
				}
				// The cutoff is recomputed for each child from the current time.
				if(child.lastModified() < (new Date().getTime() - timeout * 86400000L)) {
					if(child.delete()) {
						result++;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logVerbose(TAG, String.format("Failed to clean the cache, error %s", e.getMessage()));
		}
		return result;
	}

	public void pruneCache(final Context context, int timeoutDays) {
		LogUtil.logVerbose(TAG, String.format("Starting cache prune, deleting files older than %d days", timeoutDays));
		int numFilesDeleted = deleteFilesOlderThan(context.getCacheDir(), timeoutDays);
		LogUtil.logVerbose(TAG, String.format("Cache pruning completed, %d files deleted", numFilesDeleted));
	}
	
  @Override
  public void onClick(View v) {
	super.onClick(v);
    // The back-to-top button scrolls to 0,0 and hides itself. A tap on the video overlay leaves
    // full-screen video.
    if (v.getId() == R.id.backToTopButton) {
      webView.scrollTo(0, 0);
      backToTopButton.setVisibility(View.GONE);
    }else if(v.getId() == R.id.video_full_screen){
    	hideCustomView();
    }
  }

  @Override
  public void onKeyBack() {
	// Back-key presses reach this only while mBackEnabled is true.
	super.onKeyBack();
    // Back first leaves full-screen video, then walks the WebView history, and only then exits.
    if (customView != null) {
      hideCustomView();
    } else if (webView.canGoBack()) {
      webView.goBack();
    } else {
      webView.clearView();
      webView.stopLoading();
      Exit();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // The layout must be set before any findViewById below.
    SetMainView(LayoutInflater.from(this).inflate(R.layout.webview_layout, null));
    findViewById(R.id.video_full_screen).setOnClickListener(this);
	findViewById(R.id.video_full_screen).setVisibility(View.GONE);
    Bundle bundle = getIntent().getExtras();
    url = (bundle != null) ? bundle.getString("URL") : null;
    title = (bundle != null) ? bundle.getString("TITLE") : null;
    fullscreen = (bundle != null) ? bundle.getBoolean("fullscreen") : false;

    backToTopButton = (ImageButton) findViewById(R.id.backToTopButton);
    backToTopButton.setOnClickListener(this);
    backToTopButton.setVisibility(View.GONE);

    // With no URL the page shows a tip and exits before any WebView setup, so webView stays null.
    if (url ==  null) {
      ShowTips(VellaniaUtils.zero,R.string.invalid_url_address);
      Exit();
      return;
    }

    url = CommonClass.GetReplaceUrl(url, this);

    webView = (WebView) findViewById(R.id.webView);

    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    loadingView = findViewById(R.id.loadingView);
    
    webView.setWebViewClient(webViewClient);
    webView.setWebChromeClient(chromeClient);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setSupportZoom(true);
    
	// initialize the built-in zoom controls
    webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);
     webView.getSettings().setBuiltInZoomControls(true);
    // The plugin state is set only on API level 8 and above.
    if (Build.VERSION.SDK_INT >= 8) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }
    webView.setDownloadListener(downloadListener);

    webView.getSettings().setDatabaseEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setJavaScriptEnabled(true);
    // Each page open bypasses the cache and clears the cache and stored form data.
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.clearCache(true);
    webView.clearFormData();
    webView.requestFocusFromTouch();
    webView.setOnTouchListener(this);

    webView.loadUrl(url);
    
    // A placeholder title is used when there is no TITLE extra.
    setActionBarTitle(title != null ? title : "Loading......");

    if(fullscreen) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      findViewById(R.id.RelativeLayout_TopView).setVisibility(View.GONE);
    }
  }

  @Override
  protected void onDestroy() {
	// The base cleanup runs first, and then the WebView is torn down.
	super.onDestroy();
    if (webView != null) {
      webView.stopLoading();
      webView.clearView();
      // The WebView is detached and destroyed to release its resources.
      ViewGroup webViewParent = (ViewGroup) webView.getParent();
      if (webViewParent != null) {
        webViewParent.removeView(webView);
      }
      webView.destroy();
    }
    
		// With 0 days the cutoff is the current time, so every file in the app cache directory
		// last modified before now is deleted.
		pruneCache(VellaniaWebViewPage.this, 0);
  }

  @Override
  protected void onPause() {
	super.onPause();
    if (webView != null) {
      // The WebView is paused and resumed together with the activity.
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
}
