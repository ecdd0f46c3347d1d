/*
 * Reacts to the member-list profile load for ChattingMemberListView. A single ProfileInfo becomes
 * a one-member adapter attached to the member ListView. onDataStart and onDataFailure both hide
 * the loading dialog, show a tip and close the activity, while onDataLoaded does nothing.
 */
package com.vellania.socket.chatmodel;

import com.vellania.R;
import android.widget.ListView;

import com.vellania.profile.ProfileDataListener2;
import com.vellania.profile.ProfileInfo;
import com.vellania.util.VellaniaUtils;

import org.json.JSONObject;

class ChattingMemberLoadCallback implements ProfileDataListener2 {
		final ChattingMemberListView activity;
		
		ChattingMemberLoadCallback(ChattingMemberListView activity) {
			super();
			this.activity = activity;
		}
		
		@Override
		public void onDataStart() {
			activity.HideLoadingDialog();
			activity.ShowTips(VellaniaUtils.zero, 2131493257);
			activity.Exit();
		}

		@Override
		public void onDataItem(ProfileInfo profile) {
			// The list gets its item click and long-click listeners from the activity before the
			// adapter is attached, and the loading dialog closes last.
			activity.adapter = new ChattingMemberAdapter(activity, profile);
			activity.memberList = (ListView) activity.findViewById(R.id.members_information);
			activity.memberList.setOnItemClickListener(activity);
			activity.memberList.setOnItemLongClickListener(activity);
			activity.memberList.setAdapter(activity.adapter);
			activity.HideLoadingDialog();
		}

		@Override
		public void onDataLoaded(JSONObject data) {
			
		}

		@Override
		public void onDataFailure() {
			activity.HideLoadingDialog();
			activity.ShowTips(VellaniaUtils.zero, R.string.load_members_failed);
			activity.Exit();
		}

		
	}
