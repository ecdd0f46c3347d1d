/*
 * Relays a WebView's chrome events to the owning FunchatAuthPager: closing the window exits the
 * pager, console output goes to the verbose log, load progress drives pager.progressBar, and
 * custom views go through the pager's full-screen methods.
 */
package com.vellania.funchat;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.vellania.util.LogUtil;

class AuthChromeClient extends WebChromeClient {
	final FunchatAuthPager pager;
	
	AuthChromeClient(FunchatAuthPager funchatauthpager)
	{
		super();
		pager = funchatauthpager;
	}

	public void onCloseWindow(WebView webview)
	{
		super.onCloseWindow(webview);
		pager.Exit();
	}

	public boolean onConsoleMessage(ConsoleMessage consolemessage)
	{
		// Returning true tells WebView the message was handled after it is logged as "message --
		// From line N of source".
		LogUtil.logVerbose("MyApplication", (new StringBuilder(String.valueOf(consolemessage.message()))).append(" -- From line ").append(consolemessage.lineNumber()).append(" of ").append(consolemessage.sourceId()).toString());
		return true;
	}

	public void onHideCustomView()
	{
		pager.exitFullScreen();
	}

	public void onProgressChanged(WebView webview, int progress)
	{
		super.onProgressChanged(webview, progress);
		// 100 makes the bar INVISIBLE; 1 to 99 re-shows a GONE or INVISIBLE bar and sets its
		// value; 0 changes nothing.
		if(progress == 100)
			pager.progressBar.setVisibility(4);
		else
		if(progress > 0)
		{
			if(pager.progressBar.getVisibility() == 8 || pager.progressBar.getVisibility() == 4)
				pager.progressBar.setVisibility(0);
			pager.progressBar.setProgress(progress);
		}
	}

	public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback customviewcallback)
	{
		pager.showFullScreen(view, customviewcallback);
	}
}
