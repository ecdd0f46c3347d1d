/*
 * Drives an optional ProgressBar around one network load, showing it at start and hiding it on
 * completion, failure or cancellation. A completed bitmap fades in on its address's first display
 * whether or not the view is visible, and is set only while mImageHash still maps the view to that
 * address.
 */
package com.vellania.cache;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ProgressBarListener implements ImageLoadingListener {
    private final ProgressBar progressBar;

    /**
     * A null bar is accepted; every callback checks for it.
     */
    ProgressBarListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    	if (null != progressBar) {
    		progressBar.setVisibility(ProgressBar.VISIBLE);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	if (null != progressBar) {
    		progressBar.setVisibility(ProgressBar.GONE);
        }

		// A null bitmap leaves the view alone apart from hiding the bar.
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			String recyleUrl = (String)AsyncImageLoader.mImageHash.get(view);
			boolean firstDisplay = !AsyncImageLoader.displayedImages.contains(imageUri);

			if (firstDisplay) {
				AsyncImageLoader.displayedImages.add(imageUri);
				FadeInBitmapDisplayer.animate(imageView, 500);
			}

			if (recyleUrl != null && recyleUrl.equals(imageUri)) {
				imageView.setImageBitmap(loadedImage);
			}
		}
	}

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    	if (null != progressBar) {
    		progressBar.setVisibility(ProgressBar.GONE);
        }
    }
    
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    	if (null != progressBar) {
    		progressBar.setVisibility(ProgressBar.GONE);
        }
    }
}
