/*
 * Loads thumbnails into ImageViews off the caller's thread. load records the view under its path
 * and as its tag, then shows a cached bitmap at once or sets a placeholder and queues a
 * ThumbnailTask; the task caches the result and posts the path to the handler, whose showCached
 * call fills the view.
 */
package com.vellania.choosepic.data;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.vellania.util.LogUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailLoader {

  static ExecutorService executor = Executors.newFixedThreadPool(10);// 线程池
  static HashMap views = new HashMap(128);// key:path value:view// 保存视图，附带路径
  /**
   * Caches up to 128 bitmaps by path, evicting the least recently used.
   */
  static android.support.v4.util.LruCache bitmapCache = new android.support.v4.util.LruCache(128);// 图片缓存
  static Handler handler = new ThumbnailHandler();// 处理消息

  public static void clearPending() {
    views.clear();
  }

  public static void load(ImageView thumb, int id, String path) {
    views.put(path, thumb);// 保存
    thumb.setTag(path);// 保存标签
    if (!showCached(path)) {//检测是否有缓存
      thumb.setImageResource(2130838485);//默认图片
      executor.execute(new ThumbnailTask(thumb, id, path));
    }

  }

  static synchronized boolean showCached(String path) {
    boolean loaded = false;
    Bitmap bm = (Bitmap) bitmapCache.get(path);// key:path
    if (bm != null) {
      if (!bm.isRecycled()) {
        ImageView view = (ImageView) views.get(path);
        if (view != null) {
          Object tag = view.getTag();
          // The tag check skips a view since reused for another path.
          if (tag != null && tag instanceof String && tag.equals(path)) {
            view.setImageBitmap(bm);
          }
        }
        loaded = true;
      } else
        LogUtil.logVerbose("AsynThumbnailAlbumImages", "Bitmap Recycle");
    } else {
      // Bitmap Null  Removing cached filepath
      bitmapCache.remove(path);//删除掉
      LogUtil.logVerbose("AsynThumbnailAlbumImages", "Bitmap Null");
    }
    return loaded;
  }

}
