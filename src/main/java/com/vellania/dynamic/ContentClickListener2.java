/*
 * Handles a tap on an item's avatar. A non-empty userInfoUrl opens DynamicUserInfo with that URL.
 * Otherwise a non-empty userName opens that user's homepage in mode 1, or finishes the hosting
 * activity in mode 0.
 */
package com.vellania.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.vellania.util.VellaniaUtils;

class ContentClickListener2 implements View.OnClickListener {
	final DynamicItemView owner;
	
	ContentClickListener2(DynamicItemView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
        if (owner.userInfoUrl != null && owner.userInfoUrl.length() > 0) {  // Direct to dynamic user info page
            Intent intent = new Intent(owner.getContext(), DynamicUserInfo.class);
            intent.putExtra("userinfourl", owner.userInfoUrl);
            
            owner.getContext().startActivity(intent);
        } else if (owner.userName != null && owner.userName.length() > 0) {
        	// userInfoUrl takes precedence. Mode 0 casts the context to Activity, so it needs an
        	// Activity context, and any mode other than 0 or 1 does nothing.
        	if (owner.mode == 1) {
        		VellaniaUtils.openUserHomepage(owner.getContext(), owner.userName, null);
        	} else if (owner.mode == 0) {
        		((Activity)owner.getContext()).finish();
        	}
        }
    }
}
