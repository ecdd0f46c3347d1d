package com.vellania.core;

class ScrollStopWatcher extends Thread {
  final VellaniaWebViewPage page;

  ScrollStopWatcher(VellaniaWebViewPage page) {
    super();
    this.page = page;
  }

  @Override
  public void run() {
    try {
      // Samples the scroll position every 5 s and reports once the page stopped moving or came
      // back to the top after starting away from it.
      while (true) {
        if (page.webView != null) {
          int scrollY = page.webView.getScrollY();
          sleep(5000);
          if ((scrollY == 0 && !page.scrolledToTop) || scrollY == page.webView.getScrollY()) {
            page.handler.sendEmptyMessage(0);
            break;
          }
        }
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
