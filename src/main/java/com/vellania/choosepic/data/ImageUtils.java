/*
 * Static helpers for picking pictures from the MediaStore image tables. groupByBucket turns a
 * cursor into folder name to "id&&path" lists, column splits such entries back into ids or paths,
 * and decodeThumbnail fetches a micro thumbnail by id and turns it upright.
 */
package com.vellania.choosepic.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

public class ImageUtils {

  public static int ORIENTATION_NORMAL = 1;
  public static int ROTATION_NONE = 0;
  public static int ORIENTATION_ROTATE_270 = 8;

  public static Bitmap decodeThumbnail(Context context, int id, String path) {
    try {
      Bitmap rotated = null;
      int rotation = 0;
      ExifInterface e = new ExifInterface(path);
      // The EXIF tag maps to degrees: 6 gives 90, 3 gives 180, 8 gives 270, and any other value,
      // including the default 1 for a missing tag, leaves it unrotated.
      int orientation = e.getAttributeInt("Orientation", 1);
      if (orientation == 1) {
        rotation = 0;
      } else if (orientation == 6) {
        rotation = 90;
      } else if (orientation == 3) {
        rotation = 180;
      } else if (orientation == 8) {
        rotation = 270;
      }

      Bitmap b = Thumbnails.getThumbnail(context.getContentResolver(),
          (long) Integer.valueOf(id), Thumbnails.MICRO_KIND,
          new BitmapFactory.Options());
      if (rotation != 0 && b != null) {
        Matrix mtx = new Matrix();
        mtx.reset();
        // Rotation is about the centre, and the unrotated source is recycled afterwards, so only
        // the returned bitmap stays usable.
        mtx.setRotate(rotation, b.getWidth() / 2, b.getHeight() / 2);
        rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mtx, true);
        b.recycle();
      } else {
        rotated = b;
      }
      return rotated;// 返回rotated
    } catch (IOException e) {
      // An unreadable file or running out of memory yields null, which callers treat as no
      // thumbnail.
      e.printStackTrace();
      return null;
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      System.gc();// 强制回收
      return null;
    }
  }

  public static File getExternalStorageDir() {
    File mediaStorageDir = null;
    // Null unless external storage is mounted, so callers must check first.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      mediaStorageDir = Environment.getExternalStorageDirectory();// SD卡
    }
    return mediaStorageDir;
  }

  /**
   * Returns a new array in opposite order, e.g. {a, b, c} gives {c, b, a}; the input is unchanged.
   */
  public static String[] reverse(String[] paths) {// 逆序
    String[] reversed = new String[paths.length];
    for (int i = 0; i < reversed.length; i++) {
      reversed[i] = paths[paths.length - i - 1];
    }
    return reversed;
  }

  public static String[] column(String[] uriList, int cloumnIndex) {
    String[] columnUriList = new String[(uriList.length)];
    for (int i = 0; i < uriList.length; i++) {
      // For "12&&/sdcard/a.jpg", index 0 gives "12" and index 1 the path; an entry with too few
      // parts throws.
      columnUriList[i] = uriList[i].split("&&")[cloumnIndex];// 按"&&"分割后取指定列
    }
    return columnUriList;
  }

  public static TreeMap groupByBucket(Cursor cursor)// 数据库游标
  {
    // key:文件夹 value:"id&&路径"列表
    TreeMap map = new TreeMap();
    // An empty cursor skips the loop and yields an empty map.
    if (cursor.moveToFirst()) {
      do {
        int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
        String data = cursor.getString(cursor.getColumnIndex(Media.DATA));// 路径
        String bucket = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));// 文件夹
        // Rows are appended in cursor order to their bucket's list, while TreeMap keeps buckets
        // sorted by name.
        if (map.containsKey(bucket)) {
          ArrayList imageList = (ArrayList) map.remove(bucket);
          imageList.add(id + "&&" + data);
          map.put(bucket, imageList);

        } else {
          ArrayList imageList = new ArrayList();
          imageList.add(id + "&&" + data);
          map.put(bucket, imageList);

        }
      } while (cursor.moveToNext());
    }
    return map;

  }

  public static long currentTimeMillis() {
    return Calendar.getInstance().getTimeInMillis();
  }
}
