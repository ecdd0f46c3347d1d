/*
 * Removes the uploaded crash record, found by its recordId, from StatisticsManager storage once
 * the error upload succeeds; on failure or network error the record stays stored.
 */
package com.vellania.stats;

import com.vellania.statistics.CrashInfo;
import com.vellania.statistics.StatisticsManager;

class ErrorUploadCallback implements UploadListener {
	final Statistics owner;
	private final CrashInfo crashInfo;

	ErrorUploadCallback(Statistics owner, CrashInfo info) {
		this.owner = owner;
		crashInfo = info;
	}

	@Override
	public void onNetworkError() {

	}

	@Override
	public void onFailure(String errmsg) {

	}

	@Override
	public void onSuccess() {
		StatisticsManager.getInstance(owner.context).deleteCrashInfo(
				crashInfo.recordId);
	}
}
