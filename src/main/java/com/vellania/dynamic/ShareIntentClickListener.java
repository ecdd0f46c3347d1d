/*
 * Opens the share-composing activity from the feed fragment when the attached view is clicked.
 */
package com.vellania.dynamic;

import android.content.Intent;
import android.view.View;

import com.vellania.sharemodel.VellaniaShareActivity;

class ShareIntentClickListener implements View.OnClickListener {

    final DynamicMainViewFragment host;
    ShareIntentClickListener(DynamicMainViewFragment host){
        this.host = host;
    }
    @Override
    public void onClick(View v) {
        // The intent is built from the fragment's stored context, and the fragment starts it.
        Intent showShareIntent = new Intent(host.context, VellaniaShareActivity.class);
        host.startActivity(showShareIntent);
    }
}
