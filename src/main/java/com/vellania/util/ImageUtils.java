/*
 * Turns image files, resources and drawables into bitmaps and back, and launches the crop screen.
 * The two loaders share one pattern. A bounds-only decode first rejects files whose size cannot be
 * read. The full decode is retried with a larger inSampleSize after each OutOfMemoryError. The
 * EXIF orientation is then applied as a rotation, and the unrotated source is recycled.
 * createThumbnail uses the same retry loop and writes its result through saveBitmapAsJpeg; paths
 * are resolved with VellaniaUtils.getFile.
 */
package com.vellania.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;

import com.vellania.core.CommonClass;
import com.vellania.tools.CropImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Handles bitmap loading, scaling, EXIF rotation, thumbnails and JPEG saving for files resolved
 * through VellaniaUtils.
 */
public class ImageUtils {
	//api 12的兼容代码
    public static long getBitmapSize(Bitmap bitmap) {  
        if (bitmap == null) {  
            return 0;  
        }  
        // Both branches give bytes per row times rows; a 100x50 ARGB_8888 bitmap gives 400 x 50 =
        // 20000.
        if (Build.VERSION.SDK_INT >= 12) {  
            return bitmap.getByteCount();  
        } else {  
            return bitmap.getRowBytes() * bitmap.getHeight();  
        }  
    }
    
    public static Bitmap toBitmap(Drawable d){
    	// A non-null drawable that is not a BitmapDrawable makes the cast throw
    	// ClassCastException.
    	return d!=null?((BitmapDrawable)d).getBitmap():null;
    }

	public static final Bitmap loadScaledBitmap(String aImagePath, int width, int height) {
		Bitmap _bitmap = null;
		// Null or empty paths, missing files and empty files all return null.
		if ((aImagePath != null) && (aImagePath.length() > 0)) {
			File _sourceFile = VellaniaUtils.getFile(aImagePath);
			if (_sourceFile.exists()) {
				long _length = _sourceFile.length();
				try {
					if (_length > 0) {
						BitmapFactory.Options _options = new BitmapFactory.Options();
						_options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(_sourceFile.getAbsolutePath(), _options);
						// the bounds could not be read, so the file cannot be decoded
						if (_options.mCancel || _options.outWidth == -1 || _options.outHeight == -1) {
							LogUtil.logVerbose("File2BitmapHW", "alert!!!" + _options.mCancel + _options.outWidth + " " + _options.outHeight);
							return _bitmap;
						}
						
						
						_options.outHeight = height;
						_options.outWidth = width;
						float _rotate = 0;
						
						// The larger requested side is the target size; an 800x600 request gives
						// 800.
						int maxSize = height>=width?height:width;
						_options.inJustDecodeBounds = false;
						
						try {							
								ExifInterface exif = new ExifInterface(_sourceFile.getAbsolutePath());
								int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
								// The sample factor comes from the EXIF image width, or from 1000
								// when that tag is absent, not from the bounds decoded above.
								int focusLength=exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1000);
								// Mirrored and other orientations leave the rotation at 0.
								if (orientation == ExifInterface.ORIENTATION_NORMAL) {
									_rotate = 0;
								} else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
									_rotate = 90;
								} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
									_rotate = 180;
								} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
									_rotate = 270;
								}	
								// Integer division: a 4000-wide image with an 800 target gives 5,
								// and an image narrower than the target gives 0, which becomes 1.
								// A width and height of 0 divide by zero, and the outer catch then
								// returns null.
								int tmpScale = focusLength / maxSize;
								tmpScale = (tmpScale>0)?tmpScale:1;
								_options.inJustDecodeBounds = false;
								_options.inSampleSize = tmpScale;
						} catch (IOException ex) {
							// Without readable EXIF the sample size stays unset, so the image
							// decodes at full size and unrotated.
							ex.printStackTrace();
						}
						

						Bitmap _tmpBitmap = null;
						// Only an OutOfMemoryError repeats the loop, each time with the sample
						// size one larger; from 5 it tries 5, 6, 7 and 8 and then ends with null.
						// Success, a null result and other exceptions all leave at once.
						do {
							try {
								// Try to decode the bitmap
								_tmpBitmap = BitmapFactory.decodeFile(_sourceFile.getAbsolutePath(), _options);
								break;
								
							} catch (Exception _ex) {
								_ex.printStackTrace();
								break;
							} catch (java.lang.OutOfMemoryError er) {
								_options.inSampleSize++;
								LogUtil.logVerbose("OutOfMemoryError", er.toString());
							}
						
						} while ((_tmpBitmap == null) && (_options.inSampleSize <= 8));
						

						if (_tmpBitmap != null) {

							// An unrotated image is returned as decoded, without a copy.
							if (_rotate == 0) {
								return _tmpBitmap;
							}
							// decode file sucess, then rotate the bitmap
							Matrix _matrix = new Matrix();
							_matrix.reset();
							// Rotates about the centre; createBitmap with this matrix makes a new
							// bitmap whose width and height swap for 90 and 270 degrees.
							_matrix.setRotate(_rotate, (_tmpBitmap.getWidth()) / 2, (_tmpBitmap.getHeight()) / 2);

							Bitmap _decodedBitmap;
							try {
								_decodedBitmap = Bitmap.createBitmap(_tmpBitmap, 0, 0, _tmpBitmap.getWidth(), _tmpBitmap.getHeight(), _matrix, true);
							} catch (java.lang.OutOfMemoryError er) {
								LogUtil.logVerbose("OutOfMemoryError", er.toString());
								_decodedBitmap = null;
							}
							// The unrotated bitmap is recycled in both outcomes, so an
							// OutOfMemoryError during rotation returns null rather than the
							// unrotated image.
							_tmpBitmap.recycle();
							return _decodedBitmap;

						}
					}
					return _bitmap;
				} catch (Exception _ex) {
					_ex.printStackTrace();
				} catch (java.lang.OutOfMemoryError er) {
					LogUtil.logVerbose("OutOfMemoryError", er.toString());
				}

			}
		}

		return _bitmap;
	}
	
	
    public static Drawable getDrawableById(Context context, int resId){
    	return context.getResources().getDrawable(resId);
    }
    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap){
		Drawable drawable=null;
		if(bitmap!=null)
		{
			drawable = new BitmapDrawable(bitmap);
			((BitmapDrawable) drawable).setTargetDensity(context.getResources().getDisplayMetrics());
		}
    	return drawable;
    }
    
    public static Drawable getDrawableByResName(Context context, String resName){
    	int resId = CommonClass.GetResIdByResName(context, resName.replace("res://","").replace(".png","").toLowerCase(Locale.ENGLISH));
    	return resId > 0? getDrawableById(context,resId):null;
    }
    
    public static void startCropImage(Activity parent, String imagepath, int outputX, int outputY, int requestCode){
    	   // The extras ask for a 1:1 aspect and JPEG output; the result comes back to parent's
    	   // onActivityResult with requestCode.
    	   Intent intent = new Intent(parent, CropImage.class);
           intent.putExtra("imagepath", imagepath);
           intent.putExtra("aspectX", 1);
           intent.putExtra("aspectY", 1);
           intent.putExtra("outputX", outputX);
           intent.putExtra("outputY", outputY);
           intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

           parent.startActivityForResult(intent, requestCode);
    }
    
	public static void createThumbnail(String file_path){
		File sourceFile = VellaniaUtils.getFile(file_path);
		if(sourceFile.exists() && sourceFile.length() > 0){
			BitmapFactory.Options _options = new BitmapFactory.Options();
			_options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(sourceFile.getAbsolutePath(),_options);
			// The sample factor is the longer side divided by 100, so a 3264x2448 image gives 32,
			// about 102 pixels on the long side; bounds that cannot be read give -1, hence 0,
			// hence 1.
			int realSize = _options.outWidth > _options.outHeight ? _options.outWidth : _options.outHeight;
			int tempRate = realSize / 100;
			_options.inSampleSize = tempRate > 0? tempRate : 1;
			Bitmap temp_bitmap = null;
			_options.inJustDecodeBounds = false;
			// Every path except OutOfMemoryError breaks out; after one, the decode is tried again
			// only while the sample size is at most 16.
			do{
				try{
					temp_bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), _options);
					if(temp_bitmap != null){
						break;
					}
					break;
				}
				catch(Exception e){
					e.printStackTrace();
					break;
				}
				catch (java.lang.OutOfMemoryError or) {
					_options.inSampleSize ++;
					LogUtil.logVerbose("OutOfMemoryError", or.toString());
				}
				
			}while(_options.inSampleSize <= 16);
			if(temp_bitmap != null){
				// The thumbnail is written beside the source as path + ".thumb", at full JPEG
				// quality.
				File thumbnailFile = VellaniaUtils.getFile(file_path+".thumb");
				saveBitmapAsJpeg(temp_bitmap, 100, thumbnailFile);
			}
			
		}
	}
	
	public static boolean saveBitmapAsJpeg(Bitmap bitmap, int quality /* 0-100 */, File file) {
		//if file exist, this API will overwrite the old one, otherwise create one.
		try {
			// FileOutputStream truncates an existing file; a missing parent directory throws
			// FileNotFoundException, which returns false.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
			} finally {
				// Closing in finally releases the file even when compress or flush throws.
				bos.close();
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static String getImageFormat(String pathName){
		// "jpeg" is returned only when decoding throws; otherwise the result is outMimeType, such
		// as "image/png", or null when the file cannot be read as an image.
		String format = "jpeg";
		try{
			BitmapFactory.Options _options = new BitmapFactory.Options();
			_options.inJustDecodeBounds = true;
			// Unlike the other methods, the path goes through VellaniaUtils.stripSdcardPrefix
			// rather than getFile.
			BitmapFactory.decodeFile(VellaniaUtils.stripSdcardPrefix(pathName),_options);
			format = _options.outMimeType;
		}catch(Exception e){
			LogUtil.logVerbose("getImageFormat", e.toString());
		}
		return format;
	}
    
	public static final Bitmap loadRotatedBitmap(String aImagePath) {
		try {
			Bitmap _bitmap = null;
			
			if ((aImagePath != null) && (aImagePath.length() > 0)) {
				File _sourceFile = VellaniaUtils.getFile(aImagePath);
				if (_sourceFile.exists()) {
					long _length = _sourceFile.length();
					if (_length > 0) {
						BitmapFactory.Options _options = new BitmapFactory.Options();
						_options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(_sourceFile.getAbsolutePath(), _options);
						// the bounds could not be read, so the file cannot be decoded
						if (_options.mCancel || _options.outWidth == -1 || _options.outHeight == -1) {
							LogUtil.logVerbose("File2BitmapHW", "alert!!!" + _options.mCancel + _options.outWidth + " " + _options.outHeight);
							return _bitmap;
						}

						float _rotate = 0;
						// Unlike loadScaledBitmap, an EXIF read failure is not tolerated: the
						// IOException reaches the outer catch and the method returns null.
						ExifInterface exif = new ExifInterface(_sourceFile.getAbsolutePath());
						int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						if (orientation == ExifInterface.ORIENTATION_NORMAL) {
							_rotate = 0;
						} else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
							_rotate = 90;
						} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
							_rotate = 180;
						} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
							_rotate = 270;
						}

						_options.inJustDecodeBounds = false;
						// Starts at full resolution, so after running out of memory the loop tries
						// sample sizes 1 through 8.
						_options.inSampleSize = 1;

						do {

							try {
								// Try to decode the bitmap
								_bitmap = BitmapFactory.decodeFile(_sourceFile.getAbsolutePath(), _options);
								break;
								
							} catch (Exception _ex) {
								_ex.printStackTrace();
								break;
							} catch (java.lang.OutOfMemoryError er) {
								_options.inSampleSize++;
								LogUtil.logVerbose("OutOfMemoryError", er.toString());
							}
						
						} while ((_bitmap == null) && (_options.inSampleSize <= 8));
						

						if (_bitmap != null) {

							if (_rotate == 0) {
								return _bitmap;
							}
							// decode file sucess, then rotate the bitmap
							Matrix _matrix = new Matrix();
							_matrix.reset();

							_matrix.setRotate(_rotate, (_bitmap.getWidth()) / 2, (_bitmap.getHeight()) / 2);
							
							Bitmap _decodedBitmap;
							try {
								_decodedBitmap = Bitmap.createBitmap(_bitmap, 0, 0, _bitmap.getWidth(), _bitmap.getHeight(), _matrix, true);
							} catch (java.lang.OutOfMemoryError er) {
								LogUtil.logVerbose("OutOfMemoryError", er.toString());
								_decodedBitmap = null;
							}
							// Recycled whether or not the rotated copy was made.
							_bitmap.recycle();
							return _decodedBitmap;

						}
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}
    
}
