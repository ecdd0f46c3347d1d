/*
 * Background thread that prepares picked images for sending. Each item gets a fresh photo path.
 * Large images not of origin 1 are scaled and re-encoded, and the rest are copied unchanged. Then
 * a thumbnail is made and the path is posted to the fragment's handler as MSG_SHOW_TEXT.
 */
package com.vellania.socket.chatmodel;

import android.graphics.Bitmap;
import android.os.Message;

import com.vellania.choosepic.data.ImageItem;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.ImageUtils;

import java.util.ArrayList;

class ImageProcessThread extends Thread {
    final ChatMainFragment host;

    private final ArrayList pictures;

    ImageProcessThread(final ChatMainFragment host, final ArrayList pictures) {
        this.host = host;
        this.pictures = pictures;
    }

    public void run() {
        super.run();
        // The list is raw and is cast to ImageItem here, so any other element type throws
        // ClassCastException.
        for (ImageItem entry : (ArrayList<ImageItem>) pictures) {
            String targetPath = ChatConstants.newPhotoPath();
            int typ = entry.origin;
            // small files are copied as they are instead of being scaled down
            if (VellaniaUtils.getFile(entry.path).length() < 200 * 1024) typ = 1;
            if (typ != 1) {
                // Files of 204,800 bytes (200 * 1024) or more, unless their origin is 1, are loaded
                // scaled toward 300 x 300 and saved as JPEG at quality 100.
                try {
                    Bitmap bmp = ImageUtils.loadScaledBitmap(entry.path,
                            300, 300);
                    ImageUtils.saveBitmapAsJpeg(bmp, 100, VellaniaUtils
                            .getFile(targetPath));
                    if (bmp != null && !bmp.isRecycled()) bmp.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed scale or save skips this image, so no thumbnail or message is
                    // produced for it.
                    continue;
                }
            } else {
                VellaniaUtils.copyFile(entry.path, targetPath);
            }
            try {
                ImageUtils.createThumbnail(targetPath);
                Message m = host.obtainMessage();
                m.what = host.MSG_SHOW_TEXT;
                m.obj = targetPath;
                host.sendMessageToHandler(m);
            } catch (Exception ec) {
                ec.printStackTrace();
            }
        }
    }
}
