/*
 * Keeps the chat fragment's scrollToBottom flag in step with the message list, and hides the
 * footer panels when the user drags the list.
 */
package com.vellania.socket.chatmodel;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final ChatMainFragment host;

    ScrollListener(final ChatMainFragment host) {
        this.host = host;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // While the list is empty, every scroll callback sets the flag and requests a list change
        // again.
        if (totalItemCount==0) {
            host.scrollToBottom = true;
            host.sendEmptyMessage(host.MSG_LIST_CHANGED);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 空闲时
            // Example: with 10 rows, a last visible position of 9 gives 9 > 8 and sets the flag,
            // while 8 clears it.
            if (view.getLastVisiblePosition() > (view.getCount() - 2)) host.scrollToBottom = true;
            else host.scrollToBottom = false;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) { // 触摸滚动
            host.hideFooterPanels();
        }
    }
}
