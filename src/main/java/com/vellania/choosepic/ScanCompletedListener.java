/*
 * Runs when the media scanner finishes. It tags the progress bar so HideProgressTask leaves it
 * showing, broadcasts the scanned URI, and reloads folders, using mode 1 when tempFile is set.
 */
package com.vellania.choosepic;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final ImageHome home;

    ScanCompletedListener(ImageHome imageHome) {
        this.home = imageHome;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        this.home.progressBar.setTag("ScanCompleted");
        this.home.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
        if (this.home.tempFile == null) {
            this.home.loadFolders(true, 0);
        } else {
            this.home.loadFolders(true, 1);
        }
    }
}
