/*
 * Steers page loading in FunchatAuthPager's WebView. A page starting with the action prefix is
 * stopped, its remainder is passed to handleAction, and the pager exits; other pages show
 * loadingView while loading and hide it on finish or error. Clicked links open a new pager
 * activity, start an external video player, reload in place through CommonClass.GetReplaceUrl, or
 * go to handleAction for non-http schemes.
 */
package com.vellania.funchat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellania.core.CommonClass;

class AuthWebViewClient extends WebViewClient {
	final FunchatAuthPager pager;
	
	AuthWebViewClient(FunchatAuthPager funchatauthpager)
	{
		super();
		pager = funchatauthpager;
	}

	public void onPageFinished(WebView webview, String url)
	{
		super.onPageFinished(webview, url);
		if(pager.loadingView != null)
			pager.loadingView.setVisibility(8);
		String title = webview.getTitle();
		FunchatAuthPager funchatauthpager = pager;
		if(pager.title != null)
		{
			title = pager.title;
		} else
		if(title != null && title.length() > 8)
		{
			// A preset pager.title wins; otherwise a title over 8 characters is cut to 8 plus
			// "...", so "Funchat Login" becomes "Funchat ...", and a null title is passed on as
			// is.
			title = (new StringBuilder(String.valueOf(title.substring(0, 8)))).append("...").toString();
		}
		funchatauthpager.setActionBarTitle(title);
	}

	public void onPageStarted(WebView webview, final String url, Bitmap bitmap)
	{
		if (url != null && url.startsWith("http://action.app.example/")) {
			if (pager.webView != null) {
				// The load is stopped and the view cleared before the action runs, and super is
				// not called for these URLs.
				pager.webView.stopLoading();
				pager.webView.clearView();
			}
			String action = url.replace("http://action.app.example/", "");
			pager.handleAction(action);
			pager.Exit();
			return;
		} else {
			super.onPageStarted(webview, url, bitmap);
			if (pager.loadingView != null) {
				pager.loadingView.setVisibility(0);
			}
			return;
		}
	}

    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(webview, errorCode, description, failingUrl);
        if(pager.loadingView != null)
            pager.loadingView.setVisibility(8);
    }

    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        boolean handled;
        if(url != null)
            if(url.startsWith("http"))
            {
                // A link ending in target=_blank opens a new FunchatAuthPager with an empty title
                // and fullscreen set; its result comes back under pager.requestCode.
                if(url.endsWith("target=_blank"))
                {
                    Intent intent = new Intent(pager, FunchatAuthPager.class);
                    intent.putExtra("TITLE", "");
                    intent.putExtra("URL", CommonClass.GetReplaceUrl(url, pager));
                    intent.putExtra("fullscreen", true);
                    pager.startActivityForResult(intent, pager.requestCode);
                    handled = true;
                } else
                if(url.indexOf(".3gp") != -1 || url.indexOf(".mp4") != -1 || url.indexOf(".flv") != -1)
                {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    webview.getContext().startActivity(intent);
                    handled = true;
                } else
                {
                    pager.webView.loadUrl(CommonClass.GetReplaceUrl(url, pager));
                    handled = true;
                }
            } else
            {
                // Any non-null URL not starting with "http" counts as handled once handleAction
                // has it.
                pager.handleAction(url);
                handled = true;
            }
        else
        {
            pager.setProgress(0);
            handled = super.shouldOverrideUrlLoading(webview, url);
        }
        return handled;
    }
}
