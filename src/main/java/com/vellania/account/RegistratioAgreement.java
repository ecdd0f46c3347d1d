/*
 * Shows a page from the intent's url extra in a WebView after common request parameters are added,
 * and closes at once when no url is given. handleUrl interprets URLs carrying navigation commands
 * (back, return to index, reload, forward) or a JSON action, and can set the activity result.
 * Touch handling records the scroll position and shows a top button that scrolls the page back up.
 * closeAgreement uses the exited flag so Exit runs only once per close.
 */
package com.vellania.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistratioAgreement extends VellaniaActivity implements View.OnTouchListener {
    private String url = null;

    WebView webView = null;
    private boolean fullscreen = false;

    /**
     * Request code compared in onActivityResult to pass a "gotoindex" result up by closing this
     * screen as well.
     */
    int requestCode = 1;
    ProgressBar progressBar = null;
    View loadingView = null;
    Button topButton = null;

    /**
     * Recorded on each ACTION_DOWN as whether the page was scrolled to the very top.
     */
    boolean wasAtTop = false;
    /**
     * Set by closeAgreement so repeated close requests call Exit once. stopWebView resets it to
     * false.
     */
    boolean exited = false;

    String tag = "RegistratioAgreement";

    String title = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetMainView(R.layout.registration_agree_view);

        Bundle bundle = getIntent().getExtras();
        // A missing bundle yields a null url, false fullscreen and zero ifexpand, which leads
        // straight to closeAgreement.
        url = (bundle != null) ? bundle.getString("url") : null;
        title = (bundle != null) ? bundle.getString("title") : null;
        fullscreen = (bundle != null) ? bundle.getBoolean("fullscreen") : false;
        int ifexpand = (bundle != null) ? bundle.getInt("ifexpand") : 0;

        topButton = (Button) findViewById(R.id.topbutton);
        topButton.setOnClickListener(this);
        // Hidden until a touch release finds the page scrolled down.
        topButton.setVisibility(View.GONE);

        if (url != null) {
            // Common parameters are added before loading, and the title fallback is shown while
            // the page loads.
            url = ApiRequestBuilder.injectCommonParams(this, url);

            // Loading url
            webView = (WebView) findViewById(R.id.weblayout);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            loadingView = findViewById(R.id.loading);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(chromeClient);
            // Zoom controls are on only when ifexpand is nonzero.
            webView.getSettings().setBuiltInZoomControls(ifexpand != 0);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Database and DOM storage are off and caching is disabled. Together with the cache
            // and form clearing below, each load fetches fresh content.
            webView.getSettings().setDatabaseEnabled(false);
            webView.getSettings().setDomStorageEnabled(false);
            webView.getSettings().setLightTouchEnabled(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setDownloadListener(new AgreementDownloadListener(this));
            webView.clearCache(true);
            webView.clearFormData();
            webView.requestFocusFromTouch();
            webView.setOnTouchListener(this);
            webView.loadUrl(url);
            setActionBarTitle(title != null ? title : "Loading......");

            if (fullscreen) {
                // The fullscreen flag is applied after loading has already started.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            closeAgreement();
        }
    }

    /**
     * These field initializers run when the activity object is constructed, before onCreate, so
     * both clients exist when they are attached above.
     */
    Handler handler = new AgreementHandler(this);
    WebChromeClient chromeClient = new AgreementChromeClient(this);
    WebViewClient webViewClient = new AgreementWebViewClient(this);

    final void handleUrl(String url) {
        // A null decoding result makes the whole method do nothing.
        String nurl = HttpUtils.urlDecode(url);
        if (nurl != null) {
            // Keywords are matched with contains, in order. A URL holding both "clientback" and
            // "backindex" therefore takes the back branch.
            if (nurl.contains("clientback")) { // 后退
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closeAgreement();
                }
            } else if (nurl.contains("backindex")) {
                // Returns gotoindex=true so a calling RegistratioAgreement closes too through its
                // onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putBoolean("gotoindex", true);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                closeAgreement();
            } else if (nurl.contains("clientreload")) { // 刷新
                webView.reload();
            } else if (nurl.contains("clientforward")) { // 前进
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            } else {
                try {
                    // The "action:" prefix is stripped and the rest parsed as JSON. For example,
                    // action:{"type":"bindsuccess","labelid":"7"} sets RESULT_OK with labelid "7"
                    // without closing. Other types are ignored, and malformed JSON is only logged.
                    JSONObject json = new JSONObject(nurl.replace("action:", ""));
                    String type = VellaniaUtils.getJsonString(json, "type");
                    if (type != null && type.equals("bindsuccess")) {
                        String labelid = VellaniaUtils.getJsonString(json, "labelid");
                        Intent requestIntent = new Intent();
                        requestIntent.putExtra("labelid", labelid);
                        setResult(Activity.RESULT_OK, requestIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final void closeAgreement() {
        // Only the first call after a reset reaches Exit.
        if (!exited) {
            exited = true;
            Exit();
        }
    }

    private void stopWebView() {
        if (webView != null) {
            webView.stopLoading();
            webView.clearView();
        }
        exited = false;
    }

    private void runDelayedCheck() {
        // A new watcher thread starts on every ACTION_DOWN.
        Thread thread = new ProgressWatchThread(this);
        thread.start();
    }

    @Override
    public void Exit() {
        // The page is cleared and loading stopped before the base Exit runs.
        if (webView != null) {
            webView.clearView();
            webView.stopLoading();
        }
        super.Exit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for other request codes, or results without an intent, are ignored.
        if (RegistratioAgreement.this.requestCode == requestCode && intent != null) {
            Bundle requestBundle = intent.getExtras();
            if (requestBundle != null) {
                boolean gotoindex = requestBundle.getBoolean("gotoindex");
                if (gotoindex) {
                    closeAgreement();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topbutton) {
            webView.scrollTo(0, 0);
            topButton.setVisibility(View.GONE);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onKeyBack() {
        super.onKeyBack();
        // The back key walks the WebView history first and closes only when there is nothing to go
        // back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeAgreement();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped, then the WebView is detached from its parent before destroy.
        stopWebView();
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN records whether the page is at the top and starts the watcher thread.
        // ACTION_UP shows the top button only when the page is scrolled down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (webView.getScrollY() == 0) {
                wasAtTop = true;
            } else {
                wasAtTop = false;
            }
            runDelayedCheck();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (webView.getScrollY() > 0) {
                topButton.setVisibility(View.VISIBLE);
            } else {
                topButton.setVisibility(View.GONE);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

        }
        // Returning false leaves the event to the WebView, so scrolling and clicks still work.
        return false;
    }
}
