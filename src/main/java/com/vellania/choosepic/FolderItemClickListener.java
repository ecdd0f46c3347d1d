/*
 * Handles a tap on a folder row. Row 0 clears tempFile and reloads all photos; any other row
 * points tempFile at that folder's directory and reloads in mode 1. The handler then records the
 * index, refreshes the label and closes the dialog.
 */
package com.vellania.choosepic;

import android.view.View;
import android.widget.AdapterView;

import com.vellania.choosepic.data.FolderInfo;

import java.io.File;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final ImageHome home;

    FolderItemClickListener(ImageHome imageHome) {
        this.home = imageHome;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (i == 0) {
            this.home.tempFile = null;
            this.home.loadFolders(true, 0);
        } else {
            // ImageLoadTask compares only this directory's name with each image's parent folder
            // name.
            this.home.tempFile = new File(((FolderInfo) this.home.folders.get(i)).coverPath);
            this.home.loadFolders(true, 1);
        }
        this.home.folderIndex = i;
        this.home.updateFolderLabel();
        this.home.folderDialog.dismiss();
    }
}
