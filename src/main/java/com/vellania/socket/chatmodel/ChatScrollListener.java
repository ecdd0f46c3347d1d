package com.vellania.socket.chatmodel;

import android.widget.AbsListView;

/**
 * Keeps the chat view's stick-to-bottom flag and footer in step with list scrolling.
 */
class ChatScrollListener implements AbsListView.OnScrollListener {

    final ChatMainView chatView;
    /** The item count at the last scroll callback, -1 before the first. */
    int lastTotal = -1;

    ChatScrollListener(ChatMainView parent) {
        chatView = parent;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list has nothing to scroll, so ask for a reload and stick to the bottom. This
        // runs once each time the list turns empty: the reload lays the list out, which calls
        // back here, so asking again while it stays empty would never end.
        if (totalItemCount == 0 && lastTotal != 0) {
            chatView.scrollToBottom = true;
            chatView.SendEmptyMessage(chatView.MSG_REFRESH_LIST);
        }
        lastTotal = totalItemCount;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int lastPos = view.getLastVisiblePosition();
            // This is true only when the last item is visible. With 10 items, position 9 counts as
            // the bottom and 8 does not. On an empty list, -1 > -2 also counts as the bottom.
            if (lastPos > (view.getCount() - 2)) {
                chatView.scrollToBottom = true;
            } else {
                chatView.scrollToBottom = false;
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            chatView.resetFooter();
        }
    }

}
