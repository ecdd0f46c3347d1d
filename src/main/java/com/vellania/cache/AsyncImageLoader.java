package com.vellania.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.vellania.R;
import com.vellania.dynamic.DynamicUtils;
import com.vellania.util.LogUtil;
import com.vellania.util.ImageUtils;
import com.vellania.util.VellaniaUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AsyncImageLoader {

	// Keyed weakly by view, so views of a closed screen (and their activity) are not kept.
	static Map mImageHash = Collections.synchronizedMap(new WeakHashMap());
	private static ImageLoadingListener animateFirstListener = new FadeInListener();
	/**
	 * Addresses whose first completed load has already faded in; later loads of the same address
	 * appear without animation.
	 */
	static final List displayedImages = Collections.synchronizedList(new LinkedList());

	static final LruCache mSdcardImage = new LruCache(256);
	
    /**
     * Avatar options: avatar_empty shows while loading, for an empty address and on failure;
     * results are cached in memory and on disk, and EXIF orientation is applied when decoding.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.avatar_empty)
        .showImageForEmptyUri(R.drawable.avatar_empty)
        .showImageOnFail(R.drawable.avatar_empty)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();

    private static DisplayImageOptions softwareoptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.empty_photo)
		.showImageForEmptyUri(R.drawable.empty_photo)
		.showImageOnFail(R.drawable.empty_photo)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
    
	private static DisplayImageOptions dynamicoptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_load_fail)
		.showImageForEmptyUri(R.drawable.image_load_fail)
		.showImageOnFail(R.drawable.image_load_fail)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();

	/**
	 * No placeholders, so a view keeps its current content until the load ends; RGB_565 stores 2
	 * bytes per pixel with no alpha, and ImageScaleType.NONE decodes at full size, so a 1000x800
	 * image takes about 1.6 MB.
	 */
	private static DisplayImageOptions originaloptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.NONE)
			.build();

    /**
     * Null until the first network request in a setter builds it; once it is non-null the loader
     * is not initialized again.
     */
    private static ImageLoaderConfiguration mImageLoaderConfiguration = null;
    
    /**
     * Removes the disk copy stored for this address, so a later request not served from memory
     * fetches it again.
     */
    public static void deleteDiscCache (String imageUri) {
    	DiskCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getDiskCache()) ;
    }
    
    /**
     * Drops the decoded bitmaps cached for this address, plus the sdcard entry under the same key;
     * the bitmaps themselves are left to the garbage collector.
     */
    public static void deleteMemoryCache(String imageUri) {
    	MemoryCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getMemoryCache());
		mSdcardImage.remove(imageUri);
    }
	
    /**
     * Cached bitmaps are collected before deleteMemoryCache runs because the lookup finds nothing
     * after removal; each is then recycled, so no view may still draw one, since drawing a
     * recycled bitmap throws.
     */
    public static void deleteMemoryCache_Recycle(String imageUri) {
    	List<Bitmap> backupImg = MemoryCacheUtils.findCachedBitmapsForImageUri(imageUri, ImageLoader.getInstance().getMemoryCache());
    	deleteMemoryCache(imageUri);

		for (Bitmap bitmap: backupImg) {
			if (bitmap != null && !bitmap.isRecycled()) {
				LogUtil.logError("Recycle Memory Cache", imageUri);
				bitmap.recycle();
			}
		}

		Bitmap localImage = (Bitmap)mSdcardImage.get(imageUri);
		if (null != localImage && !localImage.isRecycled()) {
			localImage.recycle();
			mSdcardImage.remove(imageUri);
		}
    }

    /**
     * Blocks the calling thread until the image is fetched or read from cache and decoded at full
     * size, so it belongs off the main thread.
     */
    public static Bitmap getImage(String uri) {
        return ImageLoader.getInstance().loadImageSync(uri, originaloptions);
    }

	public static void pauseDisplay () {
		ImageLoader.getInstance().pause();
	}

	public static void resumeDisplay () {
		ImageLoader.getInstance().resume();
	}

	public static void setAsynAvatarImages (ImageView imageView, String url) {
		try {
			// When the view last asked for a different address, the avatar placeholder replaces
			// the old picture at once, so a reused view does not show the previous avatar while
			// the new one loads.
			String recyleUrl = (String)mImageHash.get(imageView);
			if ((null != recyleUrl) && !recyleUrl.equals(url)) {
				imageView.setImageResource(R.drawable.avatar_empty);
			}
			mImageHash.put(imageView, url);
			
			if (url.startsWith("res://")) {
				imageView.setImageDrawable(ImageUtils.getDrawableByResName(imageView.getContext(), url));
			} else if (url.startsWith("http://") || url.startsWith("https://")){
				if (null == mImageLoaderConfiguration) {
	        		mImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(imageView.getContext())
	        			.threadPriority(3)
	        			.denyCacheImageMultipleSizesInMemory()
	        			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
	        			.tasksProcessingOrder(QueueProcessingType.LIFO)
	        			.build();
	        		ImageLoader.getInstance().init(mImageLoaderConfiguration);
	        	}
				ImageLoader.getInstance().displayImage(url, imageView, options, animateFirstListener);
			} else if (url.startsWith("sdcard://")) {
				// A cache hit skips decoding; a failed decode is not cached, so it is retried on
				// the next call, and the view keeps what it showed.
				Bitmap bitmap = (Bitmap)mSdcardImage.get(url);
				 if (null == bitmap) {
					 bitmap = ImageUtils.loadRotatedBitmap(VellaniaUtils.stripSdcardPrefix(url));
					 if (null != bitmap) {
						 mSdcardImage.put(url, bitmap);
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

	public static void setAsynAvatarImages (ImageView imageView, String url, ImageLoadingListener listener) {
		try {
			String recyleUrl = (String)mImageHash.get(imageView) ;
			if ((null != recyleUrl) && !recyleUrl.equals(url)) {
				imageView.setImageResource(R.drawable.avatar_empty);
			}
			mImageHash.put(imageView, url);

			imageView.setTag("Asyn:" + url);
			if (url.startsWith("res://")) {
				Drawable drawable = ImageUtils.getDrawableByResName(imageView.getContext(), url);
				imageView.setImageDrawable(drawable);
				if (listener != null) {
					listener.onLoadingComplete(url, imageView, ImageUtils.toBitmap(drawable));
				}
			} else if (url.startsWith("http://") || url.startsWith("https://")){
				if (null == mImageLoaderConfiguration) {
					mImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(imageView.getContext())
							.threadPriority(3)
							.denyCacheImageMultipleSizesInMemory()
							.diskCacheFileNameGenerator(new Md5FileNameGenerator())
							.tasksProcessingOrder(QueueProcessingType.LIFO)
							.build();
					ImageLoader.getInstance().init(mImageLoaderConfiguration);
				}
				ImageLoader.getInstance().displayImage(url, imageView, options, listener);
			} else if (url.startsWith("sdcard://")) {
				Bitmap bitmap = (Bitmap)mSdcardImage.get(url);
				if (null == bitmap) {
					bitmap = ImageUtils.loadRotatedBitmap(VellaniaUtils.stripSdcardPrefix(url));
					if (null != bitmap) {
						mSdcardImage.put(url, bitmap);
					}
				}

				if (null != bitmap) {
					imageView.setImageBitmap(bitmap);
				}

				if (listener != null) {
					listener.onLoadingComplete(url, imageView, bitmap);
				}
			}
		} catch (Exception e) {
			LogUtil.logVerbose("setAsynAvatarImages", e.toString()) ;
		}
	}

	public static void setAsynImage(final ImageView imageView, String url, final ProgressBar progressbar) {
		if (progressbar != null) {
			progressbar.setVisibility(ProgressBar.GONE);
		}

		setAsynImages(imageView, url, new ProgressBarListener(progressbar));
	}

	public static void setAsynImages(Context context, String url, ImageLoadingListener listener) {
		if (url == null) {
			return;
		}

		try {
			if (url.startsWith("http://") || url.startsWith("https://")){
				url = DynamicUtils.replaceSizePlaceholders(url, 200);

				if (null == mImageLoaderConfiguration) {
					mImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
							.threadPriority(3)
							.denyCacheImageMultipleSizesInMemory()
							.diskCacheFileNameGenerator(new Md5FileNameGenerator())
							.tasksProcessingOrder(QueueProcessingType.LIFO)
							.build();
					ImageLoader.getInstance().init(mImageLoaderConfiguration);
				}
				ImageLoader.getInstance().loadImage(url, originaloptions, listener);
			} else if (url.startsWith("sdcard://")) {
				Bitmap bitmap = (Bitmap)mSdcardImage.get(url);
				if (null == bitmap) {
					bitmap = ImageUtils.loadRotatedBitmap(VellaniaUtils.stripSdcardPrefix(url));
					if (null != bitmap) {
						mSdcardImage.put(url, bitmap);
					}
				}

				if (listener != null) {
					listener.onLoadingComplete(url, null, bitmap);
				}
			}
		} catch (Exception e) {
			LogUtil.logVerbose("setAsynImage", e.toString()) ;
		}
	}

	public static void setAsynImages(ImageView imageView, String url) {
		try {
			if (null != url) {
				mImageHash.put(imageView, url);

				// only the network load uses the resized address
				String thumbnailUrl = DynamicUtils.replaceSizePlaceholders(url, 200);

				if (url.startsWith("res://")) {
					imageView.setImageDrawable(ImageUtils.getDrawableByResName(imageView.getContext(), url));
				} else if (url.startsWith("http://") || url.startsWith("https://")){
					if (null == mImageLoaderConfiguration) {
						mImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(imageView.getContext())
							.threadPriority(3)
							.denyCacheImageMultipleSizesInMemory()
							.diskCacheFileNameGenerator(new Md5FileNameGenerator())
							.tasksProcessingOrder(QueueProcessingType.LIFO)
							.build();
						ImageLoader.getInstance().init(mImageLoaderConfiguration);
					}
					ImageLoader.getInstance().displayImage(thumbnailUrl, imageView, dynamicoptions, animateFirstListener);
				} else if (url.startsWith("sdcard://")) {
					Bitmap bitmap = (Bitmap)mSdcardImage.get(url);
					if (null == bitmap) {
						bitmap = ImageUtils.loadRotatedBitmap(VellaniaUtils.stripSdcardPrefix(url));
						if (null != bitmap) {
							mSdcardImage.put(url, bitmap);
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

	public static void setAsynImages(ImageView imageView, String url, ImageLoadingListener listener) {
		try {
			if (null != url) {
				mImageHash.put(imageView, url);

				if (url.startsWith("res://")) {
					Drawable drawable = ImageUtils.getDrawableByResName(imageView.getContext(), url);
					imageView.setImageDrawable(drawable);
					if (listener != null) {
						listener.onLoadingComplete(url, imageView, ImageUtils.toBitmap(drawable));
					}
				} else if (url.startsWith("http://") || url.startsWith("https://")) {
					url = DynamicUtils.replaceSizePlaceholders(url, 200);

					if (null == mImageLoaderConfiguration) {
						mImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(imageView.getContext())
								.threadPriority(3)
								.denyCacheImageMultipleSizesInMemory()
								.diskCacheFileNameGenerator(new Md5FileNameGenerator())
								.tasksProcessingOrder(QueueProcessingType.LIFO)
								.build();
						ImageLoader.getInstance().init(mImageLoaderConfiguration);
					}
					ImageLoader.getInstance().displayImage(url, imageView, originaloptions, listener);
				} else if (url.startsWith("sdcard://")) {
					Bitmap bitmap = (Bitmap) mSdcardImage.get(url);
					if (null == bitmap) {
						bitmap = ImageUtils.loadRotatedBitmap(VellaniaUtils.stripSdcardPrefix(url));
						if (null != bitmap) {
							mSdcardImage.put(url, bitmap);
						}
					}

					if (null != bitmap) {
						imageView.setImageBitmap(bitmap);
					}

					if (listener != null) {
						listener.onLoadingComplete(url, imageView, bitmap);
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

	public static void setAsynSoftwareImages(ImageView imageView, String url) {
		try {
			if (null != url) {
				mImageHash.put(imageView, url);

				// only the network load uses the resized address
				String thumbnailUrl = DynamicUtils.replaceSizePlaceholders(url, 200);
				if (url.startsWith("res://")) {
					imageView.setImageDrawable(ImageUtils.getDrawableByResName(imageView.getContext(), url));
				} else if (url.startsWith("http://") || url.startsWith("https://")){
					if (null == mImageLoaderConfiguration) {
						mImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(imageView.getContext())
							.threadPriority(3)
							.denyCacheImageMultipleSizesInMemory()
							.diskCacheFileNameGenerator(new Md5FileNameGenerator())
							.tasksProcessingOrder(QueueProcessingType.LIFO)
							.build();
						ImageLoader.getInstance().init(mImageLoaderConfiguration);
					}
					ImageLoader.getInstance().displayImage(thumbnailUrl, imageView, softwareoptions, animateFirstListener);
				} else if (url.startsWith("sdcard://")) {
					Bitmap bitmap = (Bitmap)mSdcardImage.get(url);
					 if (null == bitmap) {
						 bitmap = ImageUtils.loadRotatedBitmap(VellaniaUtils.stripSdcardPrefix(url));
						 if (null != bitmap) {
							 mSdcardImage.put(url, bitmap);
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
