/*
 * Runs on the Handler's thread and shows the cached bitmap for the posted path.
 */
package com.vellania.choosepic.data;

import android.os.Handler;
import android.os.Message;

//处理消息类
class ThumbnailHandler extends Handler
{
    
    @Override
    public void handleMessage(Message msg)
    {
        String path = (String)msg.obj;
        ThumbnailLoader.showCached(path);
    }
}
