/*
 * When a bitmap arrives, fades a visible view in over 500 ms the first time that address
 * completes, then sets the bitmap only if mImageHash still maps the view to the loaded address, so
 * a view reassigned meanwhile keeps its newer image.
 */
package com.vellania.cache;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class FadeInListener extends SimpleImageLoadingListener {

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			String recyleUrl = (String) AsyncImageLoader.mImageHash.get(view) ;
			boolean firstDisplay = !AsyncImageLoader.displayedImages.contains(imageUri) ;
					
			if (firstDisplay) {
				if (imageView.getVisibility() == ImageView.VISIBLE) {
					FadeInBitmapDisplayer.animate(imageView, 500) ;
				}
				AsyncImageLoader.displayedImages.add(imageUri) ;
			}
			
			if (null != recyleUrl && recyleUrl.equals(imageUri)) {
				imageView.setImageBitmap(loadedImage) ;
			}
		}
	}
}
