package com.vellania.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.c.f;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.b.a.a.a.b.c;
import com.b.a.b.a.e;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;
import com.vellania.R;
import com.vellania.dynamic.DynamicUtils;
import com.vellania.util.LogUtil;
import com.vellania.util.ImageUtils;
import com.vellania.util.VellaniaUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AsyncImageLoader {

	static f mImageHash = new f(256);
	private static com.b.a.b.f.a animateFirstListener = new FadeInListener();
	/**
	 * Uris already displayed once. Both listeners add to it and skip the first-display call for
	 * uris already present.
	 */
	static final List displayedImages = Collections.synchronizedList(new LinkedList());

	static final f mSdcardImage = new f(256);
	
    /**
     * The three view option sets differ only in their drawable: avatar_empty for avatars,
     * empty_photo for software images, image_load_fail for general images.
     */
    private static d_2 options = new e_2()
        .a(R.drawable.avatar_empty)
        .b(R.drawable.avatar_empty)
        .c(R.drawable.avatar_empty)
        .a(true)
        .b(true)
        .c(true)
        .a();

    private static d_2 softwareoptions = new e_2()
		.a(R.drawable.empty_photo)
		.b(R.drawable.empty_photo)
		.c(R.drawable.empty_photo)
		.a(true)
		.b(true)
		.c(true)
		.a();
    
	private static d_2 dynamicoptions = new e_2()
		.a(R.drawable.image_load_fail)
		.b(R.drawable.image_load_fail)
		.c(R.drawable.image_load_fail)
		.a(true)
		.b(true)
		.c(true)
		.a();

	/**
	 * Unlike the other sets, this one sets no drawable and uses RGB_565.
	 */
	private static d_2 originaloptions = new e_2()
			.a(true)
			.b(true)
			.c(true)
			.a(Bitmap.Config.RGB_565)
			.a(e.NONE_DONOT_SCALED)
			.a();

    /**
     * Built by the first network load and handed to the loader once; every network branch repeats
     * the same null check.
     */
    private static g_2 mImageLoaderConfiguration = null;
    
    public static void deleteDiscCache (String imageUri) {
    	com.b.a.c.a.a(imageUri, f_2.a().c()) ;
    }
    
    public static void deleteMemoryCache(String imageUri) {
    	com.b.a.c.f.b(imageUri, f_2.a().b());
		mSdcardImage.b(imageUri);
    }
	
    /**
     * Collects the cached bitmaps before dropping them from the caches, then recycles them. A view
     * still showing one of them cannot draw it after this.
     */
    public static void deleteMemoryCache_Recycle(String imageUri) {
    	List<Bitmap> backupImg = com.b.a.c.f.a(imageUri, f_2.a().b());
    	deleteMemoryCache(imageUri);

		for (Bitmap bitmap: backupImg) {
			if (bitmap != null && !bitmap.isRecycled()) {
				LogUtil.logError("Recycle Memory Cache", imageUri);
				bitmap.recycle();
			}
		}

		Bitmap localImage = (Bitmap)mSdcardImage.a(imageUri);
		if (null != localImage && !localImage.isRecycled()) {
			localImage.recycle();
			mSdcardImage.b(imageUri);
		}
    }

    public static Bitmap getImage(String uri) {
        return f_2.a().a(uri, originaloptions);
    }

	public static void pauseDisplay () {
		f_2.a().d();
	}

	public static void resumeDisplay () {
		f_2.a().e();
	}

	/**
	 * Avatar variant. When the view last held a different url, it shows avatar_empty first so the
	 * old picture is not seen while the new one loads. The url is used without size replacement. A
	 * null url throws inside the try and is only logged.
	 */
	public static void setAsynAvatarImages (ImageView imageView, String url) {
		try {
			String recyleUrl = (String)mImageHash.a(imageView);
			if ((null != recyleUrl) && !recyleUrl.equals(url)) {
				imageView.setImageResource(R.drawable.avatar_empty);
			}
			// Must be stored before the load starts. The listeners draw a result only when the
			// loaded uri equals the value stored for the view, so a reused view ignores stale
			// loads.
			mImageHash.a(imageView, url);
			
			if (url.startsWith("res://")) {
				imageView.setImageDrawable(ImageUtils.getDrawableByResName(imageView.getContext(), url));
			} else if (url.startsWith("http://") || url.startsWith("https://")){
				if (null == mImageLoaderConfiguration) {
	        		mImageLoaderConfiguration = new com.b.a.b.h(imageView.getContext())
	        			.a(3)
	        			.a()
	        			.a(new c())
	        			.a(com.b.a.b.a.h.LIFO)
	        			.b();
	        		f_2.a().a(mImageLoaderConfiguration);
	        	}
				f_2.a().a(url, imageView, options, animateFirstListener);
			} else if (url.startsWith("sdcard://")) {
				Bitmap bitmap = (Bitmap)mSdcardImage.a(url);
				 if (null == bitmap) {
					 bitmap = ImageUtils.loadRotatedBitmap(VellaniaUtils.stripSdcardPrefix(url));
					 if (null != bitmap) {
						 mSdcardImage.a(url, bitmap);
					 }
				 }

				 if (null != bitmap) {
					 imageView.setImageBitmap(bitmap);
				 }
			}
		} catch (Exception e) {
			LogUtil.logVerbose("setAsynAvatarImages", e.toString()) ;
		}
	}

	public static void setAsynAvatarImages (ImageView imageView, String url, com.b.a.b.f.a listener) {
		try {
			String recyleUrl = (String)mImageHash.a(imageView) ;
			if ((null != recyleUrl) && !recyleUrl.equals(url)) {
				imageView.setImageResource(R.drawable.avatar_empty);
			}
			mImageHash.a(imageView, url);

			imageView.setTag("Asyn:" + url);
			if (url.startsWith("res://")) {
				Drawable drawable = ImageUtils.getDrawableByResName(imageView.getContext(), url);
				imageView.setImageDrawable(drawable);
				if (listener != null) {
					listener.a(url, imageView, ImageUtils.toBitmap(drawable));
				}
			} else if (url.startsWith("http://") || url.startsWith("https://")){
				if (null == mImageLoaderConfiguration) {
					mImageLoaderConfiguration = new com.b.a.b.h(imageView.getContext())
							.a(3)
							.a()
							.a(new c())
							.a(com.b.a.b.a.h.LIFO)
							.b();
					f_2.a().a(mImageLoaderConfiguration);
				}
				f_2.a().a(url, imageView, options, listener);
			} else if (url.startsWith("sdcard://")) {
				Bitmap bitmap = (Bitmap)mSdcardImage.a(url);
				if (null == bitmap) {
					bitmap = ImageUtils.loadRotatedBitmap(VellaniaUtils.stripSdcardPrefix(url));
					if (null != bitmap) {
						mSdcardImage.a(url, bitmap);
					}
				}

				if (null != bitmap) {
					imageView.setImageBitmap(bitmap);
				}

				if (listener != null) {
					listener.a(url, imageView, bitmap);
				}
			}
		} catch (Exception e) {
			LogUtil.logVerbose("setAsynAvatarImages", e.toString()) ;
		}
	}

	/**
	 * Hides the bar first. ProgressBarListener shows it when the load starts and hides it on every
	 * other callback.
	 */
	public static void setAsynImage(final ImageView imageView, String url, final ProgressBar progressbar) {
		if (progressbar != null) {
			progressbar.setVisibility(ProgressBar.GONE);
		}

		setAsynImages(imageView, url, new ProgressBarListener(progressbar));
	}

	public static void setAsynImages(Context context, String url, com.b.a.b.f.a listener) {
		if (url == null) {
			return;
		}

		try {
			if (url.startsWith("http://") || url.startsWith("https://")){
				// Only network urls have their size placeholders replaced, here with 200.
				url = DynamicUtils.replaceSizePlaceholders(url, 200);

				if (null == mImageLoaderConfiguration) {
					mImageLoaderConfiguration = new com.b.a.b.h(context)
							.a(3)
							.a()
							.a(new c())
							.a(com.b.a.b.a.h.LIFO)
							.b();
					f_2.a().a(mImageLoaderConfiguration);
				}
				f_2.a().a(url, originaloptions, listener);
			} else if (url.startsWith("sdcard://")) {
				Bitmap bitmap = (Bitmap)mSdcardImage.a(url);
				if (null == bitmap) {
					bitmap = ImageUtils.loadRotatedBitmap(VellaniaUtils.stripSdcardPrefix(url));
					if (null != bitmap) {
						mSdcardImage.a(url, bitmap);
					}
				}

				if (listener != null) {
					listener.a(url, null, bitmap);
				}
			}
		} catch (Exception e) {
			LogUtil.logVerbose("setAsynImage", e.toString()) ;
		}
	}

	/**
	 * General image variant. Unlike the avatar variants, it does not reset the view to a
	 * placeholder first. A null url or any exception clears the view. An sdcard file that cannot
	 * be decoded shows image_load_fail.
	 */
	public static void setAsynImages(ImageView imageView, String url) {
		try {
			if (null != url) {
				mImageHash.a(imageView, url);

				// only the network load uses the resized address
				String thumbnailUrl = DynamicUtils.replaceSizePlaceholders(url, 200);

				if (url.startsWith("res://")) {
					imageView.setImageDrawable(ImageUtils.getDrawableByResName(imageView.getContext(), url));
				} else if (url.startsWith("http://") || url.startsWith("https://")){
					if (null == mImageLoaderConfiguration) {
						mImageLoaderConfiguration = new com.b.a.b.h(imageView.getContext())
							.a(3)
							.a()
							.a(new c())
							.a(com.b.a.b.a.h.LIFO)
							.b();
						f_2.a().a(mImageLoaderConfiguration);
					}
					f_2.a().a(thumbnailUrl, imageView, dynamicoptions, animateFirstListener);
				} else if (url.startsWith("sdcard://")) {
					Bitmap bitmap = (Bitmap)mSdcardImage.a(url);
					if (null == bitmap) {
						bitmap = ImageUtils.loadRotatedBitmap(VellaniaUtils.stripSdcardPrefix(url));
						if (null != bitmap) {
							mSdcardImage.a(url, bitmap);
						}
					}

					 if (null != bitmap) {
						 imageView.setImageBitmap(bitmap);
					 } else {
						 imageView.setImageResource(R.drawable.image_load_fail);
					 }
				}
			} else {
				imageView.setImageDrawable(null) ;
			}
		} catch (Exception e) {
			imageView.setImageDrawable(null) ;
			LogUtil.logVerbose("setAsynImage", e.toString()) ;
		}
	}

	public static void setAsynImages(ImageView imageView, String url, com.b.a.b.f.a listener) {
		try {
			if (null != url) {
				mImageHash.a(imageView, url);

				if (url.startsWith("res://")) {
					Drawable drawable = ImageUtils.getDrawableByResName(imageView.getContext(), url);
					imageView.setImageDrawable(drawable);
					if (listener != null) {
						listener.a(url, imageView, ImageUtils.toBitmap(drawable));
					}
				} else if (url.startsWith("http://") || url.startsWith("https://")) {
					url = DynamicUtils.replaceSizePlaceholders(url, 200);

					if (null == mImageLoaderConfiguration) {
						mImageLoaderConfiguration = new com.b.a.b.h(imageView.getContext())
								.a(3)
								.a()
								.a(new c())
								.a(com.b.a.b.a.h.LIFO)
								.b();
						f_2.a().a(mImageLoaderConfiguration);
					}
					f_2.a().a(url, imageView, originaloptions, listener);
				} else if (url.startsWith("sdcard://")) {
					Bitmap bitmap = (Bitmap) mSdcardImage.a(url);
					if (null == bitmap) {
						bitmap = ImageUtils.loadRotatedBitmap(VellaniaUtils.stripSdcardPrefix(url));
						if (null != bitmap) {
							mSdcardImage.a(url, bitmap);
						}
					}

					if (null != bitmap) {
						imageView.setImageBitmap(bitmap);
					}

					if (listener != null) {
						listener.a(url, imageView, bitmap);
					}
				}
			} else {
				imageView.setImageDrawable(null);
			}
		} catch (Exception e) {
			imageView.setImageDrawable(null);
			LogUtil.logVerbose("setAsynImage", e.toString());
		}
	}

	/**
	 * Same flow as setAsynImages(ImageView, String), but with empty_photo drawables. An unreadable
	 * sdcard file leaves the view unchanged.
	 */
	public static void setAsynSoftwareImages(ImageView imageView, String url) {
		try {
			if (null != url) {
				mImageHash.a(imageView, url);

				// only the network load uses the resized address
				String thumbnailUrl = DynamicUtils.replaceSizePlaceholders(url, 200);
				if (url.startsWith("res://")) {
					imageView.setImageDrawable(ImageUtils.getDrawableByResName(imageView.getContext(), url));
				} else if (url.startsWith("http://") || url.startsWith("https://")){
					if (null == mImageLoaderConfiguration) {
						mImageLoaderConfiguration = new com.b.a.b.h(imageView.getContext())
							.a(3)
							.a()
							.a(new c())
							.a(com.b.a.b.a.h.LIFO)
							.b();
						f_2.a().a(mImageLoaderConfiguration);
					}
					f_2.a().a(thumbnailUrl, imageView, softwareoptions, animateFirstListener);
				} else if (url.startsWith("sdcard://")) {
					Bitmap bitmap = (Bitmap)mSdcardImage.a(url);
					 if (null == bitmap) {
						 bitmap = ImageUtils.loadRotatedBitmap(VellaniaUtils.stripSdcardPrefix(url));
						 if (null != bitmap) {
							 mSdcardImage.a(url, bitmap);
						 }
					 }

					 if (null != bitmap) {
						 imageView.setImageBitmap(bitmap);
					 }
				}
			} else {
				imageView.setImageDrawable(null);
			}
		} catch (Exception e) {
			imageView.setImageDrawable(null) ;
			LogUtil.logVerbose("setAsynImage", e.toString()) ;
		}
    }
    
}
