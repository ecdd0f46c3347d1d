package com.vellania.tools;

import com.vellania.cache.AsyncImageLoader;

/**
 * Loads ShowImageView's single network image off the UI thread. bitmap is set before
 * HANDLE_LOADING_IMAGE_FINISH goes out.
 */
class LoadImageThread extends Thread {

	final ShowImageView view;

	LoadImageThread(ShowImageView imageView) {
		view = imageView;
	}

	public void run() {
		super.run();
		try {
			view.SendEmptyMessage(view.HANDLE_LOADING_IMAGE_START);
			view.bitmap = AsyncImageLoader.getImage(view.mSourceUrl);
			if (!view.mUserHaveExit) {
				view.SendEmptyMessage(view.HANDLE_LOADING_IMAGE_FINISH);
			}
		} catch (Exception e) {
			if (!view.mUserHaveExit) {
				view.SendEmptyMessage(view.HANDLE_LOADING_IMAGE_ERROR);
			}
			e.printStackTrace();
		}
	}

}
