/*
 * Receives an ACTION_SEND share from another app and lets the user pass it on inside the app.
 * onCreate reads the intent: a stream extra becomes an image share, resolved to a local file path,
 * and a text extra becomes a text share. It then calls initViews to show a preview. A remote image
 * goes through downloadImage first, and HandleMessage later builds the views or shows an error.
 * Either button re-packs the content, an image as a freshly written JPEG path, and starts the
 * matching share screen before closing this one.
 */
package com.vellania.sharemodel;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.account.AccountUtils;
import com.vellania.account.LoginActivity;
import com.vellania.core.VellaniaActivity;
import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.ImageUtils;

import java.io.File;
import java.io.IOException;

public class Share2Vellania extends VellaniaActivity {

	/**
	 * Stays -1 until onCreate recognises the share, then holds ShareType.IMAGE or ShareType.TEXT;
	 * the views and both buttons branch on it.
	 */
	private int shareType = -1;
	
	/**
	 * For a text share this holds the shared text, with the subject in front when one is given;
	 * for an image share it holds the local file path of the image.
	 */
	String sharedText = null;
	
	TextView titleView = null;
	ImageView imageView = null;
	
	/**
	 * Decoded by initViews and owned by this activity; DestroyData recycles it.
	 */
	Bitmap bitmap = null;
	
	/**
	 * Can run more than once, since code 1 in HandleMessage calls it again; each call sets the
	 * main view anew and reloads the bitmap from sharedText.
	 */
	private void initViews()
	{
		SetMainView(LayoutInflater.from(this).inflate(R.layout.share2friendou_layout, null));
		
		titleView = (TextView) findViewById(R.id.share_2_vellania_text);
		imageView = (ImageView) findViewById(R.id.share_2_vellania_img);
		
		findViewById(R.id.share_2_vellania_btn_left).setOnClickListener(this);
		findViewById(R.id.share_2_vellania_btn_right).setOnClickListener(this);
		
		if (shareType == ShareType.IMAGE)
		{
			imageView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			// For images, sharedText is a file path, and the preview is decoded from it with
			// ImageUtils.loadRotatedBitmap.
			bitmap = ImageUtils.loadRotatedBitmap(sharedText);
			imageView.setImageBitmap(bitmap);
		}
		else if (shareType == ShareType.TEXT)
		{
			imageView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(sharedText);
		}
	}
	
	/**
	 * The loading dialog stays up until HandleMessage receives code 1 or 2, and both cases hide
	 * it.
	 */
	private void downloadImage(String imageUrl)
	{
		ShowLoadingDialog(R.string.laoding, false);
		ImageDownloadThread imageDownloadThread = new ImageDownloadThread(this, imageUrl);
		imageDownloadThread.start();
	}
	
	/**
	 * Canonical paths resolve ".." and symlinks before the prefix test. With dataDir
	 * /data/data/com.vellania, the path /data/data/com.vellania2/a.jpg does not match because of
	 * the separator. If the path cannot be resolved, it is treated as inside, so the share is
	 * refused.
	 */
	private boolean isInAppDataDir(String path)
	{
		try
		{
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		}
		catch (IOException e)
		{
			return true;
		}
	}
	
	/**
	 * Re-encodes the preview bitmap as a JPEG at quality 100 under a new photo path, first
	 * deleting any file already there. It returns the absolute path, or null if saving failed, and
	 * null is then passed on as the share content.
	 */
	private String saveBitmapToTempFile()
	{
		File file = VellaniaUtils.getFile(ChatConstants.newPhotoPath());
		if(file.exists())
			file.delete();
		String path = null;
		boolean success = ImageUtils.saveBitmapAsJpeg(bitmap, 100, file);
		if(success)
			path = file.getAbsolutePath();
		return path;
	}
	
	@Override
	public void DestroyData(){
		super.DestroyData();
		// The view drops its bitmap before the bitmap is recycled, so it never tries to draw a
		// recycled bitmap.
		if(imageView != null) {
			imageView.setImageBitmap(null);
			imageView = null;
		}
		if (bitmap != null && !bitmap.isRecycled()) 
		{
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	@Override
	public void HandleMessage(Message msg){
		super.HandleMessage(msg);
		switch(msg.what){
		// Code 1 builds the preview once the download is done; code 2 shows the share error and
		// closes the screen.
		case 1:
			initViews();
			HideLoadingDialog();
			break;
		case 2:
			ShowTips(VellaniaUtils.zero, R.string.share2friendou_error);
			HideLoadingDialog();
			Exit();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		
		// The left button opens ShareInfo2Message with the content type in "sharetype". The right
		// button opens VellaniaShareActivity with "sharetype" set to ShareType.OTHER_APP and the
		// content type moved to "sharecontenttype". Both then close this screen.
		if (v.getId() == R.id.share_2_vellania_btn_left)
		{
			String temp = null;
			// An image is passed on as the path of a fresh JPEG copy of the decoded bitmap, not as
			// the original file path.
			if (shareType == ShareType.IMAGE)
			{
				temp = saveBitmapToTempFile();
			}
			else if (shareType == ShareType.TEXT)
			{
				temp = sharedText;
			}
			
			Intent itt = new Intent(this, ShareInfo2Message.class);
			itt.putExtra("sharetype", shareType);
			itt.putExtra("shareinfo", temp);
			itt.putExtra("sharefromotherapp", true);
			startActivity(itt);
			
			Exit();
		}
		else if (v.getId() == R.id.share_2_vellania_btn_right)
		{
			String temp = null;
			if (shareType == ShareType.IMAGE)
			{
				temp = saveBitmapToTempFile();
			}
			else if (shareType == ShareType.TEXT)
			{
				temp = sharedText;
			}
			
			Intent itt = new Intent(this, VellaniaShareActivity.class);
			itt.putExtra("sharetype", ShareType.OTHER_APP);
			itt.putExtra("sharecontenttype", shareType);
			itt.putExtra("sharecontent", temp);
			itt.putExtra("sharefromotherapp", true);
			startActivity(itt);
			
			Exit();
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent itt = getIntent();
		
		// When AppConfig.enabled is false, the original extras are forwarded to LoginActivity
		// under ACTION_SEND, and this screen closes without showing anything.
		if (AppConfig.enabled)
		{
			AccountUtils.startPushService(this);
			if (itt != null)
			{
	            String action = itt.getAction();
	            if (action != null && action.equals(Intent.ACTION_SEND))
	            {
	            	Bundle ext = itt.getExtras();
	            	// A stream extra takes priority, so an intent that carries both a stream and
	            	// text is handled as an image share.
	            	if (ext != null && ext.containsKey(Intent.EXTRA_STREAM))
	            	{
	            		//share image
	            		shareType = ShareType.IMAGE;
	            		Uri uri = (Uri) ext.get(Intent.EXTRA_STREAM);
	            		String uri_path = uri.toString();
	            		if (uri_path.startsWith("content"))
	            		{
	            			String key = uri.getLastPathSegment();
	            			long imageId = -1;
	            			try
	            			{
	            				// Long.valueOf throws on a key that is not numeric, and the catch
	            				// turns that into -1 so the branch below handles it.
	            				imageId = Long.valueOf(key);
	            			}
	            			catch (Exception e)
	            			{
	            				imageId = -1;
	            			}
	            			
	            			if (imageId != -1)
	            			{
		            			String queryString = MediaStore.Images.Media._ID + " = " + imageId;
		            			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
		            					null, queryString, null, null);
		            			if (cursor.moveToFirst())
		            			{
		            				int imagePathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		            				// If the query finds no row, sharedText stays null, and
		            				// initViews below still runs with it.
		            				sharedText = cursor.isNull(imagePathIndex) ? 
		            						null : cursor.getString(imagePathIndex);
		            			}
		            			cursor.close();		
		            			initViews();		
	            			}
	            			else
	            			{
	            				if(key != null && (key.startsWith("http://") || key.startsWith("https://"))) {
	            					downloadImage(key);
	            				} else {
	            					ShowTips(VellaniaUtils.zero, R.string.share2friendou_error);
	            					Exit();
	            					return;
	            				}
	            			}
	            		}
	            		else if (uri_path.startsWith("file:"))
	            		{
	            			String filePath = uri_path.replace("file://", "");
	            			// Files under the app's own data directory are refused, so a share
	            			// intent cannot make this screen pick up and forward the app's private
	            			// files.
	            			if (isInAppDataDir(filePath))
	            			{
	            				ShowTips(VellaniaUtils.zero, R.string.share2friendou_error);
	            				Exit();
	            				return;
	            			}
	            			sharedText = filePath;
	            			initViews();
	            		}	            		
	            	}
	            	else if (ext != null && ext.containsKey(Intent.EXTRA_TEXT))
	            	{
	            		//share text
	            		shareType = ShareType.TEXT;
	            		sharedText = ext.getString(Intent.EXTRA_TEXT);
	            		if (ext.containsKey(Intent.EXTRA_SUBJECT))
	            		{
	            			String subject = ext.getString(Intent.EXTRA_SUBJECT);
	            			// With the subject "News" and the text "link", the shared text becomes
	            			// "News link".
	            			sharedText = subject + " " + sharedText;
	            		}
	            		
	            		initViews();
	            	}
	            }
			}
			
			setActionBarTitle(R.string.text_share);
		}
		else
		{
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtras(itt);
			startActivity(intent);
			Exit();
		}
	}
	
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		Exit();
	}
}
