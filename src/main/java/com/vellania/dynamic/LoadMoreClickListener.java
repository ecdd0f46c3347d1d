/*
 * Loads a larger page of comments on the detail screen when "load more" is clicked. It is ignored
 * while no loader exists or a load is running.
 */
package com.vellania.dynamic;

import android.view.View;

import com.vellania.util.ApiRequestBuilder;

import org.json.JSONException;

class LoadMoreClickListener implements View.OnClickListener {
    final DynamicContentDetailView host;
    LoadMoreClickListener(DynamicContentDetailView host){
        this.host=host;
    }
    @Override
    public void onClick(View v) {
        // isLoading stops repeated clicks from starting overlapping requests.
        if (host.commentLoader == null || host.isLoading)
            return;
        if (host.commentListView != null) {
            host.setLoadingVisible(true);
            // Each click adds 20 to the count, e.g. 20 becomes 40. The request starts again from
            // "0" with that larger count.
            host.loadCount += 20;
            host.requestUrl = ApiRequestBuilder.buildShareCommentListUrl(host, "0", host.loadCount, host.detail.shareId, 0);
            // Set before the load starts, so a click during the request hits the guard above.
            host.isLoading = true;
            host.startDataLoad(host.requestUrl);
            try {
                host.loadComments();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
