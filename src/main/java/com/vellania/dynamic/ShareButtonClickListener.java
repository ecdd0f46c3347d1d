package com.vellania.dynamic;

import android.content.Intent;
import android.view.View;

import com.vellania.sharemodel.VellaniaShareActivity;

/**
 * The floating share button opens the share screen without extras.
 */
class ShareButtonClickListener implements View.OnClickListener {
    final DynamicMainView view;

    ShareButtonClickListener(final DynamicMainView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(view, VellaniaShareActivity.class);
        view.startActivity(intent);
    }
}
