/*
 * Reacts to ImageLoadTask results on the home screen. Message 1 shows a storage-not-found tip.
 * Message 2 rebuilds the options menu, refreshes the grid, updates the folder label and button
 * text, and hides the progress bar.
 */
package com.vellania.choosepic;

import com.vellania.R;
import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final ImageHome home;

    MessageHandler(ImageHome imageHome) {
        this.home = imageHome;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            this.home.ShowTips(-1, this.home.getString(R.string.sd_card_notfound));
        } else if (message.what == 2) {
            boolean z = false;
            if (message.obj != null) {
                z = ((Boolean) message.obj).booleanValue();
            }
            try {
                this.home.bindOptionsMenu();
                // true reattaches the adapter to imageGrid, rebuilding all cells; false only
                // notifies it that the data changed. A missing obj counts as false.
                if (z) {
                    this.home.imageGrid.setAdapter(this.home.gridAdapter);
                } else {
                    this.home.gridAdapter.notifyDataSetChanged();
                }
                this.home.updateFolderLabel();
                this.home.updateButtonText();
                if (this.home.progressBar != null) {
                    this.home.progressBar.setVisibility(8);
                }
            } catch (Exception e) {
            }
        }
    }
}
