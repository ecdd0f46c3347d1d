/*
 * Handler for a list layout. Message 0 finishes a successful load: it stops the swipe spinner,
 * re-queries rows for targetId, records the update time and ends footer paging. It then either
 * binds the new cursor or shows the empty view. Messages 1 and 3 only clear the action-bar
 * progress and the loading dialog.
 */
package com.vellania.dynamic;

import static com.vellania.core.CommonClass.*;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.vellania.R;
import com.vellania.core.VellaniaActionBarActivity;
import com.vellania.core.VellaniaActivity;
import com.vellania.setting.AppSettingStore;
import com.vellania.util.VellaniaUtils;

class DynamicListHandler extends Handler {
	
	final DynamicListLayout owner;
	
	DynamicListHandler(final DynamicListLayout owner) {
		this.owner = owner;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	if(msg.what == 0) {
        	Cursor c = owner.database.queryByType(owner.targetId);
        	int count = msg.arg1;
        	owner.refreshLayout.setRefreshing(false);
        	if (owner.parentCallback != null) {
        		owner.parentCallback.notifyDataSetChanged();
        	}
        	// loadPage(true) only rebuilds listUrl for the next refresh; it sends no request.
        	owner.loadPage(true);
        	AppSettingStore.getInstance(owner.context).setLastUpdateTime(getCurrentTime());
        	AppSettingStore.getInstance(owner.context).setNeedUpdateShare(false);
        		
        	if (owner.footerLoading) {
        		// A page smaller than the 50 rows that loadPage asks for ends paging. For example,
        		// a count of 12 sets noMoreData, so later loadMore calls return early.
        		if (count < 50) {
        			owner.noMoreData = true;
        			owner.showTipsMessage(VellaniaUtils.zero, R.string.no_more_dynamic);
        		}
        		owner.footerView.setVisibility(View.INVISIBLE);
        	}
        		
        	owner.footerLoading = false;
        	// An empty cursor is closed here because the adapter never takes it. Note that
        	// setEmptyVisible(false) is the call that shows the empty view.
        	if (c.getCount() == 0) {
        		owner.setEmptyVisible(false);
        		c.close();
        	} else {
        		owner.setEmptyVisible(true);
        		owner.adapter.changeCursor(c);
        	}
        	
            ((VellaniaActivity)owner.context).HideLoadingDialog();
    	} 
    	else if (msg.what == 1) {

            ((VellaniaActionBarActivity)owner.context).setActionBarProgressBarVisible(false);
            
            ((VellaniaActivity)owner.context).HideLoadingDialog();
        	if(owner.refreshLayout != null) {
        		owner.refreshLayout.setRefreshing(false);
        	}
    	} 
        else if (msg.what == 3) {

        	((VellaniaActionBarActivity)owner.context).setActionBarProgressBarVisible(false);
            
            ((VellaniaActivity)owner.context).HideLoadingDialog();
        	if(owner.listView != null) {
        		owner.refreshLayout.setRefreshing(false);
        	}
        }
    }
}
