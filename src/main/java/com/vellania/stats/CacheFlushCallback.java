/*
 * Deletes the cached behavior records through StatisticsManager once a cache flush upload
 * succeeds; failures leave the cache for a later flush.
 */
package com.vellania.stats;

import com.vellania.statistics.StatisticsManager;

class CacheFlushCallback implements UploadCallback {
	final Statistics owner;

	CacheFlushCallback(Statistics owner) {
		this.owner = owner;
	}

	@Override
	public void onNetworkError() {

	}

	@Override
	public void onFailure(String errmsg) {

	}

	@Override
	public void onSuccess() {
		StatisticsManager.getInstance(owner.context).clearBehaviors();
	}
}
