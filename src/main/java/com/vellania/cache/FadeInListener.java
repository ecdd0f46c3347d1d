package com.vellania.cache;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.f.c;

class FadeInListener extends c {

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			String recyleUrl = (String) AsyncImageLoader.mImageHash.a(view) ;
			boolean firstDisplay = !AsyncImageLoader.displayedImages.contains(imageUri) ;
					
			// The uri is marked displayed even when the view is hidden, so a later visible load of
			// it skips the first-display call.
			if (firstDisplay) {
				if (imageView.getVisibility() == ImageView.VISIBLE) {
					com.b.a.b.c.b.a(imageView, 500) ;
				}
				AsyncImageLoader.displayedImages.add(imageUri) ;
			}
			
			// A view with no stored url keeps its current image.
			if (null != recyleUrl && recyleUrl.equals(imageUri)) {
				imageView.setImageBitmap(loadedImage) ;
			}
		}
	}
}
