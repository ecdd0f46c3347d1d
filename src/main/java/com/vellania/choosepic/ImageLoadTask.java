/*
 * Rebuilds the home screen's picture and folder lists from the media store and reports back
 * through home.handler. Rows are grouped by bucket. An all-photos entry with id 111 goes first,
 * then one FolderInfo per non-empty bucket, using the bucket's last entry for the id and cover
 * directory. In mode 1, only images whose parent folder name matches home.tempFile go into
 * allPics; otherwise every image does. Each image is inserted at index 0, so the list ends up
 * reversed. A photo matching home.photoFile is added to the selection once.
 */
package com.vellania.choosepic;

import com.vellania.R;
import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;

import com.vellania.choosepic.data.FolderInfo;
import com.vellania.choosepic.data.ImageItem;
import com.vellania.choosepic.data.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class ImageLoadTask implements Runnable {
    final ImageHome home;
    /**
     * 1 selects the single-folder filter; any other value loads every image.
     */
    private final int folderIndex;
    private final boolean forceRefresh;

    ImageLoadTask(ImageHome imageHome, int i, boolean z) {
        this.home = imageHome;
        this.folderIndex = i;
        this.forceRefresh = z;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            cursor = this.home.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "bucket_display_name asc");
            // A null cursor and a thrown query both send message 1, which MessageHandler shows as
            // a storage-not-found tip.
            if (cursor == null) {
                this.home.handler.sendEmptyMessage(1);
                return;
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            this.home.handler.sendEmptyMessage(1);
            return;
        }
        // allPics and folders are replaced with new lists, while selectedPics is kept, so earlier
        // selections persist across reloads.
        this.home.allPics = new ArrayList();
        TreeMap groupByBucket = ImageUtils.groupByBucket(cursor);
        cursor.close();
        this.home.folders = new ArrayList();
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.id = 111;
        folderInfo.name = this.home.getString(R.string.photo_select_all);
        this.home.folders.add(folderInfo);
        new FolderInfo();
        for (Map.Entry entry : (Set<Map.Entry>) groupByBucket.entrySet()) {
            ArrayList arrayList = (ArrayList) entry.getValue();
            if (arrayList != null && arrayList.size() > 0) {
                FolderInfo folderInfo2 = new FolderInfo();
                folderInfo2.name = (String) entry.getKey();
                folderInfo2.imageCount = arrayList.size();
                // Each grouped entry is an id and a path joined by "&&"; for example,
                // "42&&/x/y/a.jpg" gives id 42 and cover directory /x/y.
                String str = ((String) arrayList.get(arrayList.size() - 1)).split("&&")[0];
                String str2 = ((String) arrayList.get(arrayList.size() - 1)).split("&&")[1];
                String str3 = str2.substring(0, str2.lastIndexOf("/"));
                folderInfo2.id = Integer.valueOf(str);
                folderInfo2.coverPath = str3;
                List arrayList2 = new ArrayList();
                if (this.folderIndex == 1) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        String str4 = (String) it.next();
                        arrayList2.add(str4);
                        File file3 = new File(str4.split("&&")[1]);
                        // Only the parent directory's name is compared, not its full path, so
                        // same-named folders in different places both match.
                        if (!(this.home.tempFile == null || !file3.getParentFile().getName().equals(this.home.tempFile.getName()))) {
                            this.home.allPics.add(0, new ImageItem(Integer.valueOf(str4.split("&&")[0]).intValue(), file3.getName(), file3.getPath(), 0, null));
                        }
                        if (!(this.home.photoFile == null || !str4.split("&&")[1].equals(this.home.photoFile.getPath()))) {
                            this.home.selectedPics.add(0, new ImageItem(Integer.valueOf(str4.split("&&")[0]).intValue(), this.home.photoFile.getName(), this.home.photoFile.getPath(), 0, null));
                            // Clearing photoFile after the first match stops the same photo being
                            // selected again in this or later loads.
                            this.home.photoFile = null;
                        }
                    }
                } else {
                    Iterator it2 = arrayList.iterator();
                    while (it2.hasNext()) {
                        String str42 = (String) it2.next();
                        arrayList2.add(str42);
                        File file4 = new File(str42.split("&&")[1]);
                        this.home.allPics.add(0, new ImageItem(Integer.valueOf(str42.split("&&")[0]).intValue(), file4.getName(), file4.getPath(), 0, null));
                        if (!(this.home.photoFile == null || !str42.split("&&")[1].equals(this.home.photoFile.getPath()))) {
                            this.home.selectedPics.add(0, new ImageItem(Integer.valueOf(str42.split("&&")[0]).intValue(), this.home.photoFile.getName(), this.home.photoFile.getPath(), 0, null));
                            this.home.photoFile = null;
                        }
                    }
                }
                folderInfo2.images = arrayList2;
                this.home.folders.add(folderInfo2);
            }
        }
        Message message = new Message();
        // forceRefresh tells MessageHandler whether to reattach the grid adapter or only notify it
        // of changes.
        message.what = 2;
        message.obj = Boolean.valueOf(this.forceRefresh);
        this.home.handler.sendMessage(message);
    }
}
