package com.vellania.event;

/**
 * Callbacks arrive on NotifyManager's handler thread. Counts are the per-item values, not the
 * stored totals.
 */
public interface NotifyListener {
	void onCountChanged(int count);
	void onShareCountChanged(int count);
	void onFriendAdded();
	void onFriendUpdated(String fdid);
	void onHotFriendAdded();
	void onNotifyCleared();
	void onDialogRefresh();
}
