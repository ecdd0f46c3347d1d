/*
 * Samples the pager WebView's scroll position, waits five seconds, compares, and sends message 0
 * to pager.handler once scrolling has stopped.
 */
package com.vellania.funchat;

class ScrollWatchThread extends Thread {
	final FunchatAuthPager pager;
	
	ScrollWatchThread(FunchatAuthPager funchatauthpager)
	{
		super();
		pager = funchatauthpager;
	}

	public void run()
	{
		try
		{
			do
			{
				if(pager.webView == null)
					continue;
				int scrollY = pager.webView.getScrollY();
				sleep(5000L);
				// keep watching while the page is still being scrolled
				if((scrollY != 0 || pager.scrolledToTop) && scrollY != pager.webView.getScrollY())
					continue;
				// Reached when the position held, e.g. 300 then 300, or the first sample was 0
				// with scrolledToTop false; 300 then 500 loops again.
				pager.handler.sendEmptyMessage(0);
				return;
			} while(true);
		}
		catch(InterruptedException interruptedexception)
		{
			interruptedexception.printStackTrace();
		}
	}
}
