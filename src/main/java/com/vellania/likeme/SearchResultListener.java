/*
 * Receives the result of the random-user search that loadProfiles starts. Every outcome clears
 * searching and stops the radar. Success reveals the content, enables and recolours both buttons,
 * appends the users to the queue and shows the head. Failure and no network show an error instead.
 * Each callback catches and ignores any exception.
 */
package com.vellania.likeme;

import android.view.View;

import com.vellania.R;

import java.util.ArrayList;

class SearchResultListener implements UserListCallback {
	final FindLikeYou activity;

	SearchResultListener(FindLikeYou activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		try {
			if (activity.radarView != null) {
				activity.radarView.stopScan();
			}
			activity.searching = false;
			// Only the failure path hides the loading dialog.
			activity.HideLoadingDialog();
			activity.showError(R.string.likeme_getrandomlist_error);
		} catch (Exception e) {
		}
	}

	@Override
	public void onSuccess(ArrayList array) {
		try {
			activity.searching = false;// search finished
			if (activity.radarView != null) {
				activity.radarView.stopScan();
			}
			activity.loadingLayout.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.VISIBLE);
			activity.buttonsLayout.setVisibility(View.VISIBLE);
			activity.acceptButton.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.findlike_like_bg));
			activity.rejectButton.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.findlike_close_bg));
			activity.acceptButton.setEnabled(true);
			activity.rejectButton.setEnabled(true);
			activity.canLike = true;

			// The results are appended rather than replacing the list, so profiles still queued
			// stay ahead of the new batch.
			activity.profiles.addAll(array);
			activity.showCurrentProfile();
		} catch (Exception e) {
		}
	}

	@Override
	public void onNoNetwork() {
		try {
			activity.searching = false;// search finished
			if (activity.radarView != null) {
				activity.radarView.stopScan();
			}
			activity.showError(R.string.common_msg_not_net);
		} catch (Exception e) {
		}
	}
}
