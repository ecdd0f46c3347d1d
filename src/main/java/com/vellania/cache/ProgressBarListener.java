package com.vellania.cache;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Shows the bar when a load starts and hides it on each of the other callbacks.
 */
class ProgressBarListener implements com.b.a.b.f.a {
    private final ProgressBar progressBar;

    ProgressBarListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void a(String imageUri, View view) {
    	if (null != progressBar) {
    		progressBar.setVisibility(ProgressBar.VISIBLE);
        }
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
    	if (null != progressBar) {
    		progressBar.setVisibility(ProgressBar.GONE);
        }

		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			String recyleUrl = (String)AsyncImageLoader.mImageHash.a(view);
			// The first-display call runs before the stale-view check, so it plays even when the
			// view has since moved to another url.
			boolean firstDisplay = !AsyncImageLoader.displayedImages.contains(imageUri);

			if (firstDisplay) {
				AsyncImageLoader.displayedImages.add(imageUri);
				com.b.a.b.c.b.a(imageView, 500);
			}

			// Draws only if the view still expects this uri; a view reused for another url keeps
			// its newer image.
			if (recyleUrl.equals(imageUri)) {
				imageView.setImageBitmap(loadedImage);
			}
		}
	}

    @Override
    public void a(String imageUri, View view, com.b.a.b.a.b failReason) {
    	if (null != progressBar) {
    		progressBar.setVisibility(ProgressBar.GONE);
        }
    }
    
    @Override
    public void b(String imageUri, View view) {
    	if (null != progressBar) {
    		progressBar.setVisibility(ProgressBar.GONE);
        }
    }
}
