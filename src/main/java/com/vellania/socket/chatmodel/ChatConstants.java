package com.vellania.socket.chatmodel;

import android.graphics.Bitmap;

import com.vellania.core.CommonClass;
import com.vellania.engine.EngineConfig;
import com.vellania.util.VellaniaUtils;

import java.io.File;
import java.util.HashMap;

public class ChatConstants {

	public static boolean isSending = false;

	public static int TYPE_TEXT = 1;
	public static int TYPE_IMAGE = 2;
	public static int TYPE_VOICE = 3;
	public static int TYPE_VIDEO = 4;
	public static int TYPE_FILE = 5;
	public static int TYPE_LOCATION = 6;
	public static int TYPE_CARD = 7;

	private static int MSG_BASE = 1000;
	/**
	 * Handler codes sit above MSG_BASE, so MSG_REFRESH is 1001 and MSG_PLAY is 1005.
	 */
	public static int MSG_REFRESH = MSG_BASE + 1;
	public static int MSG_SCROLL = MSG_BASE + 2;
	public static int MSG_SEND = MSG_BASE + 3;
	public static int MSG_RECORD = MSG_BASE + 4;
	public static int MSG_PLAY = MSG_BASE + 5;

	public static int STATE_SENDING = 1;
	public static int STATE_SENT = 2;
	public static int STATE_RECEIVED = 3;
	public static int STATE_READ = 4;
	public static int STATE_FAILED = 5;
	public static int STATE_CANCELLED = 6;

	public static int SOURCE_CAMERA = 1;
	public static int SOURCE_ALBUM = 2;
	public static int SOURCE_OTHER = 3;

	/**
	 * Raw map whose values are read back as Bitmap by clearBitmapCache; the keys can be of any
	 * type.
	 */
	public static HashMap bitmapCache = new HashMap();
	
	public static String buildImagePath(String name) {
        File d = VellaniaUtils.getFile(EngineConfig.imageDir);
        if (!d.exists()) {
            d.mkdirs();
        }
        return "sdcard://" + EngineConfig.imageDir +name;
    }
	
	public static void clearBitmapCache(){
		if (bitmapCache != null) {
			Bitmap tmpBmp;
			// The bitmap under each non-null key is recycled unless it already is, then the whole
			// map is emptied, so cached bitmaps must not be drawn after this call.
			for (Object obj:bitmapCache.keySet()) {
				if (obj!=null) {
					tmpBmp = (Bitmap)bitmapCache.get(obj);
					if (tmpBmp!=null&&!tmpBmp.isRecycled()) {
						tmpBmp.recycle();
					}
				}
			}
			bitmapCache.clear();
		}
	}
	
	public static String newPhotoPath() {
        File d = VellaniaUtils.getFile(EngineConfig.imageDir);
        if (!d.exists()) {
            d.mkdirs();
        }
        // The name is the current time plus ".jpg.frd", unlike buildImagePath, which takes the
        // caller's name.
        return "sdcard://" + EngineConfig.imageDir + CommonClass.getCurrentTime() + ".jpg.frd";
    }
	
	public static String buildAudioPath(String name){
		File d = VellaniaUtils.getFile(EngineConfig.voiceDir);
        if (!d.exists()) {
            d.mkdirs();
        }
        return "sdcard://" + EngineConfig.voiceDir +name;
	}
	
	public static String cameraPhotoPath(){
		File d = VellaniaUtils.getFile(EngineConfig.imageDir);
        if (!d.exists()) {
            d.mkdirs();
        }
        // The name is fixed, so each camera capture reuses the same file, the one
        // deleteCameraPhoto removes.
        return "sdcard://" + EngineConfig.imageDir + "cameraphoto.jpg.frd";
	}

	public static void deleteCameraPhoto(){
		String tmp;
		// Calling cameraPhotoPath here also creates the image directory if it is missing.
		tmp = cameraPhotoPath();
		File cf = VellaniaUtils.getFile(tmp);

		if (cf.exists()) {
			cf.delete();
		}
	}

    public static String newAudioPath() {
        File d = VellaniaUtils.getFile(EngineConfig.voiceDir);
        if (!d.exists()) {
            d.mkdirs();
        }
        return "sdcard://" + EngineConfig.voiceDir + CommonClass.getCurrentTime() + ".amr.frd";
    }
	
	
}
