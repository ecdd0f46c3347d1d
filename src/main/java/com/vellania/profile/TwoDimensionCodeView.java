/*
 * A card view that shows a user's info text, sex icon, avatar and a generated QR code. Either
 * constructor, from a ProfileInfo or from an Account, builds the share text that becomes the QR
 * content and then inflates the layout. The QR bitmap arrives later through QrCodeCallback, which
 * enables this view's drawing cache. saveQrCode saves that cache as a JPEG, and
 * recycleDrawingCache turns caching off on the two images.
 */
package com.vellania.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vellania.account.Account;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.dimensionalcode.QrCodeListener;
import com.vellania.dimensionalcode.QrCodeManager;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.EmojiTextView;

/**
 * 
 * @description	此控制显示二维码名片信息.
 */
public class TwoDimensionCodeView extends FrameLayout {
	String TAG = "TwoDimensionCodePager";
	Context context = null;
	ProfileInfo userInfo = null;
	ImageView qrImage = null;
	ImageView cardImage = null;
	
	/**
	 * The callback is created with the field, so it already points at this view when initViews
	 * requests the code.
	 */
	QrCodeListener qrCallback = new QrCodeCallback(this);
	String shareText = null;
		
	public TwoDimensionCodeView(Context context, ProfileInfo userInfo) {
		super(context);
		
		this.context = context;
		this.userInfo = userInfo;
		
		// String.replace swaps every "%", not just the first: a template "x % y" with name "abc"
		// gives "x abc y".
		this.shareText = this.context.getString(R.string.profile_qrcode_share).replace("%", this.userInfo.name);
		
		initViews();
	}
	
	public TwoDimensionCodeView(Context context, Account userInfo) {
		super(context);
		
		this.context = context;
		// Fields are mapped by their use in initViews, not by name. Account.name feeds the info
		// text, sex the sex icon, head the avatar id, fdid the share text, and douhao the saved
		// file name.
		this.userInfo = new ProfileInfo();
		this.userInfo.avatarUrl = userInfo.name;
		this.userInfo.city = userInfo.sex;
		this.userInfo.signature = userInfo.head;
		this.userInfo.name = userInfo.fdid;
		this.userInfo.nickname = userInfo.douhao;
		
		this.shareText = this.context.getString(R.string.profile_qrcode_share).replace("%", this.userInfo.name);
		
		initViews();
	}
	
	private void initViews(){
		View.inflate(context, R.layout.profile_qrcode_card, this);
		
		ImageView avatar=(ImageView)findViewById(R.id.headshot);
		cardImage = (ImageView) findViewById(R.id.image_qrcode_bg);
		// The card image's cache is turned on here, and recycleDrawingCache turns it off again.
		cardImage.setDrawingCacheEnabled(true);
		
		EmojiTextView info=(EmojiTextView)findViewById(R.id.text_qrcode_info);
		ImageView sex=(ImageView)findViewById(R.id.image_user_sex);
		qrImage=(ImageView)findViewById(R.id.image_qrcode_image);
		
		info.setFormattedText(userInfo.avatarUrl);
		// Only a value of exactly "1" picks the male icon; null or any other value shows the
		// female icon.
		sex.setImageResource(userInfo.city!=null&&userInfo.city.equals("1")?R.drawable.icon_male:R.drawable.icon_female);
		
		AsyncImageLoader.setAsynAvatarImages(avatar, ApiRequestBuilder.buildLargeAvatarUrl(userInfo.signature));
		
		//初始化二维码.
		QrCodeManager.getInstance().createQrCode(context, shareText, qrCallback, this.getResources().getColor(R.color.white));
	}
	
	/**
	 * Captures this view's drawing cache, which QrCodeCallback enables once the bitmap arrives.
	 * The path is rebuilt here, so it must match what saveBitmap writes: nickname "abc" gives
	 * "/vellania/qr/qr-abc.jpg" under external storage.
	 */
	public String saveQrCode() {
		Bitmap bitmap = getDrawingCache();
		String fileSub = "/vellania/qr/";
		String fileName = "qr-" + this.userInfo.nickname;
		QrCodeManager.getInstance().saveBitmap(bitmap, fileSub, fileName);
		
		String filePath = Environment.getExternalStorageDirectory()+fileSub+fileName+".jpg";
		return filePath;
	}
	
	public void recycleDrawingCache() {
		// Only the two images are changed here; this view's own cache, enabled by QrCodeCallback,
		// keeps its state.
		qrImage.setDrawingCacheEnabled(false);
		cardImage.setDrawingCacheEnabled(false);
	}
}
