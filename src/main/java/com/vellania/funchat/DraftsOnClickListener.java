/*
 * Opens the share drafts activity on a notice bar tap. It clears the saved share-send error flag,
 * lets hideNotice apply its two-second rule, and then starts the activity from the fragment.
 */
package com.vellania.funchat;

import android.content.Intent;
import android.view.View;

import com.vellania.setting.AppSettingStore;
import com.vellania.sharemodel.VellaniaShareDrafts;

class DraftsOnClickListener implements View.OnClickListener{
	final MessageCenterFragment outer;

	DraftsOnClickListener(MessageCenterFragment messagecenterfragment){
		super();
		outer = messagecenterfragment;
	}

	public void onClick(View view){
		AppSettingStore.getInstance(outer.context).setSendShareError(false);
		outer.hideNotice();
		Intent intent = new Intent(outer.context, VellaniaShareDrafts.class);
		outer.startActivity(intent);
	}
}
