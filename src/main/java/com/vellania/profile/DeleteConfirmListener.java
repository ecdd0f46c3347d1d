/*
 * Handles the three-button confirmation for deleting one photo item from a PhotoGridView. The
 * first button removes the item from the adapter's shown list, refreshes that adapter and the
 * activity's page listener, and asks FriendRepository to delete the album entry named by
 * item.second. It then removes the item from the source list. The other two buttons only cancel
 * the dialog.
 */
package com.vellania.profile;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

import java.util.ArrayList;

class DeleteConfirmListener implements ThreeButtonListener {
	final PhotoGridView host;
	private final ProfilePair item;
	
	DeleteConfirmListener(PhotoGridView host, ProfilePair item2) {
		this.host = host;
		this.item = item2;
	}

	@Override
	public void onLastButtonClick(Dialog dialog) {
		dialog.cancel();
	}

	@Override
	public void onFirstButtonClick(Dialog dialog) {
		try {
			ArrayList items = host.adapter.getItems();
			// The refreshes and the repository delete run only if the item was in the shown list.
			if (items != null && items.remove(item)) {
				host.adapter.notifyDataSetChanged();
				
				host.activity.pageChangeListener.notifyDataSetChanged();
				
				FriendRepository.getInstance().deleteAlbum(host.activity, item.second, null);
			}
			
			// 更新数据源
			ArrayList sourceList = host.adapter.getSourceList();
			if (sourceList != null) {
				sourceList.remove(item);
			}
		} catch (final Exception e) {
		}

		dialog.cancel();
	}

	@Override
	public void onDismiss(Dialog dialog) {
		dialog.cancel();
	}
}
