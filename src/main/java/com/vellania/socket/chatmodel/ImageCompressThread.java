package com.vellania.socket.chatmodel;

import android.graphics.Bitmap;
import android.os.Message;

import com.vellania.choosepic.data.ImageItem;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.ImageUtils;

import java.util.ArrayList;

/**
 * Writes one file per picked image off the calling thread and posts MSG_SEND_IMAGE with each
 * file's path.
 */
class ImageCompressThread extends Thread {
	final ChatMainView chatView;
	private final ArrayList images;
	
	ImageCompressThread(ChatMainView chatView, ArrayList images) {
		super();
		this.chatView = chatView;
		this.images = images;
	}
	
	@Override
	public void run() {
		super.run();
		// Elements of the raw list must be ImageItem, or the loop throws ClassCastException.
		ArrayList<ImageItem> items = this.images;
		
		for(ImageItem item : items) {
			String imageUrl = ChatConstants.newPhotoPath();
			// An encode value of 1 means the original file is copied unchanged.
			int encode = item.origin;
			
			// 小于200KB的图片直接复制原图
			if (VellaniaUtils.getFile(item.path).length() < 204800L) {
				encode = 1;
			}
			
			if(encode != 1) {
				try {
					// Larger images are scaled to fit 300x300 and saved as JPEG at quality 100.
					Bitmap bitmap = ImageUtils.loadScaledBitmap(
							item.path, 
							300, 
							300);
					
					// When free storage does not exceed the bitmap size, MSG_SEND_FAILED is sent
					// and the thread ends, so the remaining images are skipped.
					if (VellaniaUtils.getAvailableStorage() <= ImageUtils.getBitmapSize(bitmap)) {
						chatView.SendEmptyMessage(chatView.MSG_SEND_FAILED);
						return;
					}
					ImageUtils.saveBitmapAsJpeg(bitmap, 100, VellaniaUtils.getFile(imageUrl));
					
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			} else {
				VellaniaUtils.copyFile(item.path, imageUrl);
			}
			
			// A failure while making the thumbnail or posting the message is printed, and the loop
			// moves on to the next image.
			try {
				ImageUtils.createThumbnail(imageUrl);
				Message message = chatView.getObtainMessage();
				message.what = chatView.MSG_SEND_IMAGE;
				message.obj = imageUrl;
				chatView.SendMessage(message);			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
