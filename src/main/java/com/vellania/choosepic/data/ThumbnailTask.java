/*
 * Runs on the loader's pool: decodes one thumbnail, stores it in the shared cache and messages the
 * handler with its path. A null decode sends nothing, leaving the placeholder.
 */
package com.vellania.choosepic.data;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

//缓存到内存，发出消息处理

class ThumbnailTask implements Runnable {
  /**
   * Holds the id given to load, used as the thumbnail id.
   */
  private final int position;
  private final ImageView view;
  private final String path;

  ThumbnailTask(ImageView view, int position, String path) {
    this.view = view;
    this.position = position;
    this.path = path;
  }

  @Override
  public void run() {
    Bitmap thumb = ImageUtils.decodeThumbnail(view.getContext(), position, path);// 获取缩略图
    if (thumb != null) {
      ThumbnailLoader.bitmapCache.put(path, thumb);// 缓存
      Message msg = ThumbnailLoader.handler.obtainMessage();// 获取消息
      msg.obj = path;
      ThumbnailLoader.handler.sendMessage(msg);//填装好消息，发送
    }
  }
}
