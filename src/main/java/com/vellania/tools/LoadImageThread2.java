/*
 * Background thread that fetches one image of a multi-image set through AsyncImageLoader and
 * stores it in the view's bitmap list at the given position. It posts a start message, then a
 * finish or error message, to the view. The finish and error messages are skipped once the user
 * has left.
 */
package com.vellania.tools;

import android.graphics.Bitmap;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.dynamic.DynamicUtils;

class LoadImageThread2 extends Thread {

	final ShowImageView view;
	
	private final int index;
	LoadImageThread2(ShowImageView imageView, int pos) {
		view = imageView;
		index = pos;
	}

	public void run() {
		super.run();
		try {
			view.SendEmptyMessage(view.HANDLE_LOADING_IMAGE_START);
			String dynamicImage =
				DynamicUtils.replaceSizePlaceholders(view.mMultiImages.getString(index), 0);
			Bitmap bitmap = AsyncImageLoader.getImage(dynamicImage);
			// Inserts at index, shifting later entries, so the list order depends on the order in
			// which threads finish.
			view.mMultiBitmaps.add(index, bitmap);
			if (!view.mUserHaveExit) {
				view.SendEmptyMessage(view.HANDLE_LOADING_MILTI_IMAGE_FINISH);
			}
		}catch(Exception e){
			if (!view.mUserHaveExit) {
				view.SendEmptyMessage(view.HANDLE_LOADING_MILTI_IMAGE_ERROR);
			}
			e.printStackTrace();
		}
	}

}
