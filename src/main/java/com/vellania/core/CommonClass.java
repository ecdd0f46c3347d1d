/*
 * Gathers app-wide constants and static helpers in one class. The constants are numeric ID blocks
 * and string keys that other screens share. The helpers build the common request query (with
 * device identifiers), turn timestamps into relative day and time text, draw count badges and
 * reflections on bitmaps, convert between numbers and bytes, compress with zlib, check packages,
 * processes and services, read typed JSON values, and send HTTP posts with optional error
 * reporting. Shared mutable state is limited to a few static fields: the screen size that
 * initScreenSize fills in, the cached MAC address, and the hostdebug flag that decides whether
 * HTTP errors are reported on a background thread.
 */
package com.vellania.core;

import com.vellania.R;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader.TileMode;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.SmsManager;
import android.text.Spannable;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.vellania.engine.EngineConfig;
import com.vellania.setting.AppSettingStore;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use it without creating an instance.
 */
public class CommonClass {
	/**
	 * Used as the prefix of the log tag in the error branches below.
	 */
	public static String TAG = "CommonClass";
	
	public static int mAppCurrentStatus = 0;
	
	//手机屏幕尺寸
	public static int mScreenWidth = 0; //手机屏幕的宽度
	/**
	 * Both screen fields stay 0 until initScreenSize runs, and initScreenSize is the only code
	 * here that writes them.
	 */
	public static int mScreenHeight = 0; //手机屏幕的高度
	
	/**
	 * The three import sources are numbered 0 to 2.
	 */
	public static int Import_From_QQ 	= 0;
	public static int Import_From_Gmail = 1;
	public static int Import_From_Msn 	= 2;
	
	/**
	 * Both version numbers are sent as the fd_phoneversion and fd_softversion query values by
	 * GetCommonUrl.
	 */
	public static int fd_phoneversion 	= 4;	//手机版本
	public static int fd_softversion 	= 1;
	
	/**
	 * The search sources start at 1, not 0.
	 */
	public static int Search_From_Phone 	= 1;
	public static int Search_From_Email 	= 2;
	public static int Search_From_QQ 		= 3;
	
	/**
	 * The add channels are numbered 0 to 2, in the same order as the import sources above.
	 */
	public static int Add_QQ_channel 		= 0;
	public static int Add_Email_channel 	= 1;
	public static int Add_Phone_channel 	= 2;
	
	/**
	 * Each ID group adds offsets to its own base (0, 2000, 3000, 4000, 5000, 6000, 7000), so IDs
	 * from different groups stay distinct while every offset stays below 1000. Gaps in the offsets
	 * are allowed.
	 */
	private static int BROADCAST_BASE_ID = 0;
	public static final int BROADCAST_UPLOADSHAREIMAGE_RESPONSE_YES_ID 	= BROADCAST_BASE_ID + 2;
	public static final int BROADCAST_UPLOADSHAREIMAGE_RESPONSE_NO_ID 	= BROADCAST_BASE_ID + 3;
	public static final int BROADCAST_PULL_UPDATE_MYCONTACT_ID 			= BROADCAST_BASE_ID + 15;
	public static final int BROADCAST_PULL_MESSAGEBOX_ID 				= BROADCAST_BASE_ID + 23;
	public static final int BROADCAST_BACKGROUND_UPLOADIMAGE_TIPS_ID 	= BROADCAST_BASE_ID + 24;
	public static final int BROADCAST_UPLOADOCAIMAGE_REQUEST_ID 		= BROADCAST_BASE_ID + 32;
	public static final int BROADCAST_BACKGROUND_UPLOADIMAGE_SINGLE_OK_ID = BROADCAST_BASE_ID + 33;

	
	/**
	 * The layout block starts at 2000, so, for example, LAYOUT_APPLY_FRIEND_ID is 2028.
	 */
	private static int LAYOUT_BASE_ID = 2000;
	public static final int LAYOUT_SERCHFRIEND_IDs = LAYOUT_BASE_ID + 16; // search friend layoutid
	public static final int LAYOUT_APPLY_FRIEND_ID = LAYOUT_BASE_ID + 28;
	public static final int LAYOUT_APPLY_FCONNECT_ID = LAYOUT_BASE_ID + 29;
	
	
	/**
	 * The action block starts at 3000, so ACTION_KEYBACK_ID is 3001.
	 */
	private static int ACTION_BASE_ID = 3000;
	public static final int ACTION_KEYBACK_ID 					= ACTION_BASE_ID + 1;
	public static final int ACTION_ADDFRIEND_ID 				= ACTION_BASE_ID + 3;
	public static final int ACTION_UPdata_FNICKNAME_ID 			= ACTION_BASE_ID + 4;
	public static final int ACTION_APPLY_FRIEND_ID 				= ACTION_BASE_ID + 5;
	public static final int ACTION_APPLY_FCONNECT_ID 			= ACTION_BASE_ID + 6;
	public static final int ACTION_OCCASIONALLY_SET_ID  		= ACTION_BASE_ID + 7;
	public static final int ACTION_MAINENTER_TO_MORECONTANT_ID 	= ACTION_BASE_ID + 9;
	
	
	/**
	 * The HTTP block starts at 4000. Offset 5 is not used.
	 */
	private static int HTTP_BASE_ID = 4000;
	public static final int HTTP_UPDATA_FNICKNAME_ID 	= HTTP_BASE_ID + 1;
	public static final int HTTP_APPLY_FCONNECT_ID 		= HTTP_BASE_ID + 2;
	public static final int HTTP_APPLY_FRIEND_ID 		= HTTP_BASE_ID + 3;
	public static final int HTTP_ADDFRIEND_ID 			= HTTP_BASE_ID + 4;
	public static final int HTTP_CANCEL_ID 				= HTTP_BASE_ID + 6;
	public static final int HTTP_SETFRIENDNEWS_ID		= HTTP_BASE_ID + 7;
	
	
	/**
	 * These values are passed as Activity request codes, so each one must differ from the others
	 * in this block to tell results apart in onActivityResult.
	 */
	private static int REQUESTCODE_BASE_ID = 5000;
	public static final int REQUESTCODE_OPENLOCALIMAGEVIEW_ID 	= REQUESTCODE_BASE_ID + 1; // select local view 
	public static final int REQUESTCODE_OPENCAMERAVIEW_ID 		= REQUESTCODE_BASE_ID + 2; // open camera view
	public static final int REQUESTCODE_OPENGOOGLEMAPVIEW_ID 	= REQUESTCODE_BASE_ID + 3;
	public static final int REQUESTCODE_SELECTFRIENDS_ID 		= REQUESTCODE_BASE_ID + 5; // select friends 
	public static final int REQUESTCODE_OPENCAMERAVIEW2_ID 		= REQUESTCODE_BASE_ID + 6; // open camera view
	public static final int REQUESTCODE_OPENCROPVIEW_ID 		= REQUESTCODE_BASE_ID + 7; // open crop view
	public static final int REQUESTCODE_SELECTSHARE2_ID 		= REQUESTCODE_BASE_ID + 8;
	public static final int REQUESTCODE_SHOWMEHOMEPAGE_ID 		= REQUESTCODE_BASE_ID + 9;
	public static final int REQUESTCODE_SETTING_ID 				= REQUESTCODE_BASE_ID + 10;
	
	/**
	 * The pull-count block starts at 6000 and runs from offset 1 to 16 with no gaps.
	 */
	private static int PULLCOUNT_BASE_ID = 6000;
	public static final int PULLCOUNT_MYBASEINFO_ID 		= PULLCOUNT_BASE_ID + 1; 	// myself basic  info
	public static final int PULLCOUNT_CONNECT_ID 			= PULLCOUNT_BASE_ID + 2; 	// myself connect info
	public static final int PULLCOUNT_FRIENDINFO_ID 		= PULLCOUNT_BASE_ID + 3; 	// myself friend  info
	public static final int PULLCOUNT_HOMEPAGEINFO_ID 		= PULLCOUNT_BASE_ID + 4; 	// myself abouthomepage  info
	public static final int PULLCOUNT_IMPORTDATA_ID 		= PULLCOUNT_BASE_ID + 5; 	// import friend info
	public static final int PULLCOUNT_LABLETYPE_ID 			= PULLCOUNT_BASE_ID + 6;
	public static final int PULLCOUNT_RESOURCE_ID 			= PULLCOUNT_BASE_ID + 7;
	
	public static final int PULLCOUNT_MESSAGEBOX_ID 		= PULLCOUNT_BASE_ID + 8; 	// messagebox msg
	public static final int PULLCOUNT_MYAPP_ID 				= PULLCOUNT_BASE_ID + 9; 	// me apps
	public static final int PULLCOUNT_FRIENDMSGNUM_ID 		= PULLCOUNT_BASE_ID + 10; 	// get num of friend msg
	public static final int PULLCOUNT_PERSONMAIL_ID 		= PULLCOUNT_BASE_ID + 11; 	// get history person mail
	public static final int PULLCOUNT_SELFDEFINEINDEX_ID 	= PULLCOUNT_BASE_ID + 12; 	// get selefInurl List
	public static final int PULLCOUNT_SHORTCUTCFG_ID 		= PULLCOUNT_BASE_ID + 13; 	// get shortcutcfg
	public static final int PULLCOUNT_URLCFG_ID 			= PULLCOUNT_BASE_ID + 14; 	// get urlcfg
	public static final int PULLCOUNT_FRIENDOUCALL_MENUCFG_ID = PULLCOUNT_BASE_ID + 15;// get friendoucall menucfg
	public static final int PULLCOUNT_FRIENDOUCALL_NOTIFY_ID = PULLCOUNT_BASE_ID + 16;  //friendoucall sevice pull notify
	
	
	/**
	 * The news URL block starts at 7000 and runs from offset 1 to 15 with no gaps.
	 */
	private static int NEWSURL_BASE_ID = 7000;
	public static final int MYNEWS_URL_ID 				= NEWSURL_BASE_ID + 1; 
	public static final int UNKONWNEWS_URL_ID 			= NEWSURL_BASE_ID + 2;
	public static final int ABOUTME_URL_ID 				= NEWSURL_BASE_ID + 3;
	public static final int FRIENDNEWS_URL_ID 			= NEWSURL_BASE_ID + 4;
	public static final int SYSTEMMESSAGE_URL_ID 		= NEWSURL_BASE_ID + 5;
	public static final int MYCOLLECTION_URL_ID 		= NEWSURL_BASE_ID + 6;
	public static final int ADDCOLLECTION_URL_ID 		= NEWSURL_BASE_ID + 7;
	public static final int DELETECOLLECTION_URL_ID 	= NEWSURL_BASE_ID + 8;
	public static final int MYSECRET_URL_ID 			= NEWSURL_BASE_ID + 9;
	public static final int SENDSECRET_URL_ID 			= NEWSURL_BASE_ID + 10;
	public static final int RESENDMESSAGE_URL_ID 		= NEWSURL_BASE_ID + 11;
	public static final int FRIENDLIST_URL_ID 			= NEWSURL_BASE_ID + 12;
	public static final int DELETEFRIEND_URL_ID 		= NEWSURL_BASE_ID + 13;
	public static final int SHIELDFRIEND_URL_ID 		= NEWSURL_BASE_ID + 14;
	public static final int CANCELSHIELD_URL_ID 		= NEWSURL_BASE_ID + 15;
	
    /**
     * These are string keys, not numbers; the values are fixed spellings that callers must match
     * exactly.
     */
    public static final String EDIT_PERSON_MES_NAME_ID              = "eidt_personmes_name_id"; 
    public static final String EDIT_PERSON_MES_NAME                  = "eidt_personmes_name"; 
    public static final String EDIT_PERSON_MES_SEX_ID               = "eidt_personmes_sex_id";
    public static final String EDIT_PERSON_MES_SEX                   = "eidt_personmes_sex";
    public static final String EDIT_PERSON_MES_HEADIMG               = "eidt_personmes_headimg";
	
	
    public static final int	   CACHECOUNTMAX                         = 200;  
    
	/**
	 * These keys name intent extras and map entries that are shared between screens.
	 */
	public static final String ACTIONID                              = "ActionID";
	public static final String LAYOUTID                              = "LayoutID";
	public static final String HTTP_TYPE                             = "http_type";
	public static final String NEWSLAYOUTCONTENT                     = "newslayoutcontent";
	public static final String NEWSLISTPOSITION	                     = "newsposition";//保存列表位置
	public static final String NEWSTEMPPAGE		                     = "NewSTempPage";
	public static final String MORENEWSUNKONWURL                     = "moreunknowurl";//更多未接新闻 
	public static final String NEWSUNKONWURL                         = "unknowurl";
	public static final String NEWPAGEID                             = "NewPageID";
	public static final String NEWS_TEMPLATE                         = "template";
	public static final String NEWS_TEMPLATE_CONTENT                 = "template_content";
	public static final String GET_HASHMAP                           = "getHashmap";
	public static final String MULITIMAGELIST                        = "imagelist";  //新闻列表多图
    public static final String GET_NEWSTYPE                          = "getnewstype";
    
	public static final String ME_USERNAME                           = "username";
    public static final String ME_USERNAME_ID                        = "username_id";
    public static final String ME_PASSWORD                           = "password";
    public static final String ME_PASSWORD_ID                        = "password_id";
    
	public static final String IMPORT_FRIEND_ACCOUNT_EDIT_ID = "import_friend_account_id";
	public static final String IMPORT_FRIEND_TEXT            = "import_friend_text";
	public static final String IMPORT_FRIEND_IMG_URL         = "img_url";
	public static final String IMPORT_FRIEND_PAGEDATE_TITLE  = "title";
	public static final String IMPORT_FRIEND_PAGEDATE_VIEW_NUM = "view_num";
	public static final String IMPORT_FRIEND_PAGEDATE_VIEW_TYPE = "View_Type_";
	public static final String IMPORT_FRIEND_PAGEDATE_VIEW_ICON = "View_icon_";
	public static final String IMPORT_FRIEND_PAGEDATE_VIEW_TEXT = "View_Text_";
	public static final String IMPORT_FRIEND_PAGEDATE_VIEW_ARROW = "View_Arrow_";
	public static final String IMPORT_FRIEND_PASSWORD = "import_friend_password";
	public static final String IMPORT_FRIEND_VALIDATION_IMG_URL = "validation_img_url";
	public static final String IMPORT_FRIEND_VALIDATION = "import_friend_validation";
	public static final String IMPORT_FRIEND_VALIDATION_EDIT_ID = "import_friend_validation_id";
	public static final String IMPORT_FRIEND_PASSWORD_EDIT_ID  = "import_friend_password_id";
	
    public static final String VERIFICATE_PHONE_COUNTRYCODE    = "verificate_phone_countrycode";
    public static final String VERIFICATE_PHONE_COUNTRYCODE_ID = "verificate_phone_countrycode_id";
    public static final String VERIFICATE_PHONE_NUM    		  = "verificate_phone_num_id";
    public static final String VERIFICATE_PHONE_NUM_ID 		  = "verificate_phone_num_id";
    
	public static final String IMPORT_FRIEND_TYPE = "import_friend_type";
	public static final String GRIDVIEWDELID = "gridviewfordelid";
	
	public static final String GRIDVIEWFDID = "gridviewfdid";
	public static final String OPENWEBPAGE_URL= "openurl";
	
	
	
	/**
	 * These five values order the positions in a list group: header, middle variants, then footer.
	 */
	public static final int FRIENDOUCALLTYPE_HEADER = 0;      //header
	public static final int FRIENDOUCALLTYPE_MIDDLE_HEADER = 1;
	public static final int FRIENDOUCALLTYPE_MIDDLE = 2;
	public static final int FRIENDOUCALLTYPE_MIDDLE_FOOTER = 3;
	public static final int FRIENDOUCALLTYPE_FOOTER = 4;
	
	/**
	 * SendSms uses these actions for the broadcasts fired when an SMS part is sent and when it is
	 * delivered.
	 */
	public static String SENT_SMS_ACTION = "com.vellania.sendsms";
	public static String DELIVERED_SMS_ACTION = "com.vellania.deliverysms";
	
	// 测试环境
	public static boolean hostdebug = false;
	
	public static String mName         = null;
	public static String mFdid         = null;
	public static String mFdFrom       = null;
	public static String mAccountid    = null;
	
	/**
	 * Cache for GetMacAddress. It is filled the first time a non-null address is read.
	 */
	private static String mMacAddress  = null; 
	
    public static final String mNoneMenuImg = "n_personal_view_function_btn_off_08";
	
	/**
	 * Read only through getShareImageMax.
	 */
	private static final int FRIENDOUSHAREIMAGEMAXCOUNT = 6;
	
    public static final int LOADINGHEADIMG = 8;
	public static final int NOTIFICATIONLIST = 7;
	/**
	 * 15 * 60 * 1000 gives 900000 milliseconds.
	 */
	public static final int NOTIFYPERIOD = 15 * 60 * 1000; // 15分钟
	/**
	 * Font sizes in three steps: 20 for big, 15 for normal, 12 for small.
	 */
	public final static int BIGFONTSIZE   	= 20;
	public final static int NORMALFONTSIZE   	= 15;
	public final static int SMALLFONTSIZE   	= 12;
	
	public static boolean existSDcard() {
		// Returns true only for MEDIA_MOUNTED, so storage that is mounted read-only or has been
		// removed gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static byte[] GetDataFromUrl(String strUrl) {
		// The result and any failure behaviour come straight from HttpUtils.getData.
		return HttpUtils.getData(strUrl);
	}
	
	//获取当前应用程序的内部私有名称
	public static final String getAppPrivateName(Context context){
		// Returns the library name held in EngineConfig.
		return EngineConfig.libraryName;
	}

	// 设为粗字。
	public static void SetTextViewContentBold(TextView textView) {
		// Fake bold thickens the strokes when drawing, so it works even when the typeface has no
		// bold style.
		textView.getPaint().setFakeBoldText(true);
	}

	// 设置textView content 带下划线,use the default system textsize.
	public static void SetTextViewContentUnderLine(TextView textView) {
		// setFlags replaces the whole flag set with UNDERLINE_TEXT_FLAG alone, so flags set
		// earlier, such as anti-aliasing, are cleared.
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	public static byte[] GetDataFromUrlByPostData(String strUrl,
			byte[] byPostData, String strContentType) {
		// The post body, the content type and the result are passed straight through to
		// HttpUtils.postData.
		return HttpUtils.postData(strUrl, byPostData, strContentType);
	}

	// 获取 URL Common json
	public static String GetCommonUrl(Context context) {

		// Each parameter begins with "&", so the result is meant to be appended to a URL that
		// already has a query: "p?x=1" becomes "p?x=1&fd_id=...". fd_baseinfo, fd_gps, fd_labelid
		// and fd_sessionid are sent empty.
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append("&fd_id=").append(VellaniaUtils.getAppChannel(context));
		sbUrl.append("&fd_phoneversion=").append(fd_phoneversion);
		sbUrl.append("&fd_language=").append(GetCurrentLanguage(context));
		sbUrl.append("&fd_softversion=").append(fd_softversion);
		sbUrl.append("&fd_baseinfo=");
		sbUrl.append("&fd_gps=");
		// The width and height come from the utility class, not from mScreenWidth and
		// mScreenHeight in this class.
		sbUrl.append("&fd_swidth=").append(VellaniaUtils.getScreenWidth()); 
		sbUrl.append("&fd_sheight=").append(VellaniaUtils.getScreenHeight());
		sbUrl.append("&fd_from=").append(AppConfig.currentToken);
		// URLEncoder returns null for a null password, and StringBuffer.append then writes the
		// text "null".
		sbUrl.append("&fd_password=").append(URLEncoder(AppConfig.account.password));

		sbUrl.append("&fd_imei=").append(
				AppSettingStore.getInstance(context).getImei());
		sbUrl.append("&fd_imsi=").append(VellaniaUtils.getImsi(context));
		sbUrl.append("&fd_zone=").append(URLEncoder(VellaniaUtils.getAppType()));
		sbUrl.append("&fd_labelid=");
		sbUrl.append("&fd_sessionid=");
		sbUrl.append("&fd_mac=").append(GetMacAddress(context));
		// The machine ID may contain spaces, so it is URL-encoded before it is appended.
		sbUrl.append("&fd_machineid=").append(URLEncoder(GetMachineid()));
		sbUrl.append("&fd_channelid=").append("1");

		return sbUrl.toString();
	}

	// 获取 URL Common json
	public static String GetReplaceUrl(String url, Context context) {
		// "#apiversion#" is replaced with "v2" only inside this branch. A URL that lacks
		// "#fdcommon#" keeps its "#apiversion#" as it is. Example:
		// "p?a=1#fdcommon#&v=#apiversion#" becomes "p?a=1&fd_id=...&v=v2". A null URL is returned
		// as null.
		if (url != null && url.contains("#fdcommon#")) {
			url = url.replace("#fdcommon#", GetCommonUrl(context));
			if(url.contains("#apiversion#")){
				url = url.replace("#apiversion#", "v2");
			}
		}
		return url;
	}

	public static String String2Md5(String source) {
		String strDes = null;
		try {
			// getBytes uses the platform default charset, so the digest of non-ASCII text depends
			// on that charset. A null source throws before the catch is reached.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(source.getBytes());
			byte[] byteDigest = md5.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			// Each digest byte becomes two lowercase hex digits. The byte -1 becomes 255 and then
			// "ff"; the byte 10 becomes "0a" because of the padding zero. The 32-character hex
			// string is then cut to its middle 16 characters, at indexes 8 to 23.
			for (int offset = 0; offset < byteDigest.length; offset++) {
				i = byteDigest[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

			// 16位加密
			strDes = buf.toString().substring(8, 24);
		} catch (NoSuchAlgorithmException e) {
			LogUtil.logVerbose(TAG + " - String2Md5 error", e.toString());
		}
		// Null comes back only when the MD5 algorithm is unavailable.
		return strDes;
	}

	// 获取当前语言
	public static final String GetCurrentLanguage(Context context) {
		// Returns "zh_cn" whatever the context or device locale.
		String strCurrentLanguage = "zh_cn";

		return strCurrentLanguage;
	}

	// 时区
	public static String GetTimeZone() {

		// Returns the fixed string "8".
		return "8";
	}

	// 机型
	public static String GetMachineid() {
		// Manufacturer "M" and model "X1" give "M-X1".
		String strMachineid = new StringBuffer().append(Build.MANUFACTURER)
				.append("-").append(Build.MODEL).toString();
		return strMachineid;
	}

	// 随机生成数
	public static int GetRandom() {
		// Math.random is below 1.0, so the result ranges from 0 to 99999.
		return (int) (Math.random() * 100000.0);
	}

	// 获取newspageid
	public static String GetNewPageId() {
		// Two calls in the same millisecond return the same ID.
		return "" + getCurrentTime();
	}

	/**
	 * The context must be an Activity; any other Context makes the cast throw ClassCastException.
	 */
	public static float GetScreenDensity(Context mConext) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mConext).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		return metrics.density;
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest integer. Example: 45 px at density 2.0
		// gives 22.5, plus 0.5 is 23.0, so the result is 23.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 10 dp at density 1.5 gives 15.0, plus 0.5 is 15.5, truncated to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int GetResIdByResName(Context context, String strResName) {
		String strTemResNmae = strResName.replace("res://", "")
				.replace(".png", "").toLowerCase(Locale.ENGLISH);
		// getIdentifier returns 0 when no drawable has that name.
		return context.getResources().getIdentifier(
				context.getPackageName() + ":drawable/" + strTemResNmae, null,
				null);
	}
	
	public static void initScreenSize(Context context){
		// Reads the metrics from resources, so no Activity is needed, unlike GetScreenDensity.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
	}
	
	
	public static int GetWindowStatusBarHeigth(Context context){
		int result = 0;
		try {  
			// Reads the status_bar_height resource ID from the platform's internal dimen class
			// through reflection, then converts that dimension to pixels.
			Class<?> c = Class.forName("com.android.internal.R$dimen");  
			Object obj = c.newInstance();  
			Field field = c.getField("status_bar_height");  
			int x = Integer.parseInt(field.get(obj).toString());  
			result = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			LogUtil.logVerbose(TAG + " - GetWindowStatusBarHeigth error", e1.toString());
			// Any reflection or lookup failure falls back to 38 pixels. So does a non-positive
			// result, checked just below.
			result = 38;
		}
		
		if(result <= 0){
			result = 38;
		}
		
		return result;
	}
	
	public static void getTotalMemory(int iPosValue, Context context) {  
	    // Only the first line is read. In meminfo it has the form "MemTotal: <n> kB".
	    String str1 = "/proc/meminfo";// 系统内存信息文件  
	    long initial_memory = 0;  
	  
	    try {  
	        FileReader localFileReader = new FileReader(str1);  
	        BufferedReader localBufferedReader = new BufferedReader(  
	                localFileReader, 8192);  
	        // 读取meminfo第一行，系统总内存大小  
	  
	        String str2 = localBufferedReader.readLine();// meminfo的第一行  
	     
	        // Splitting on runs of whitespace puts the kilobyte count at index 1. Each token is
	        // also logged, using the whole line as the tag.
	        String[] arrayOfString = str2.split("\\s+");
	        for (String num : arrayOfString) {  
	        	  LogUtil.logVerbose(str2, num + "\t");
	        	  
	        }  
	  
	        // Multiplying by 1024L converts kilobytes to bytes in long arithmetic. Example: 2048
	        // kB becomes 2097152 bytes.
	        initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存大小，换算成byte  
	        localBufferedReader.close();  
	  
	    } catch (IOException e) {  
	    }  
	    // When an IOException is caught, the logged size stays 0.
	    LogUtil.logVerbose("TotalMemory=>" + iPosValue, Formatter.formatFileSize(context, initial_memory));
	    
	}  
	//获取可用内存大小  
	public static void getAvailMemory(int iPosValue, Context context) {  
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
	    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
	    // getMemoryInfo fills mi in place; availMem is in bytes and is formatted for the log.
	    am.getMemoryInfo(mi);  
	  
	    LogUtil.logVerbose("AvailMemory=>" + iPosValue, Formatter.formatFileSize(context, mi.availMem));
	}  

	// 删除一个文件
	public static void DeleteFile(String strUrl) {
		// The result of delete is ignored, so a failed delete is silent.
		File file = VellaniaUtils.getFile(strUrl);
		if (file.exists()) {
			file.delete();
		}
	}

	public static boolean isFileExsit(String strUrl) {
		boolean bResult = false;

		// Any exception from the file lookup counts as "does not exist".
		try {
			File fileUtil = VellaniaUtils.getFile(strUrl);
			bResult = fileUtil.exists();
		} catch (Exception e) {
		}

		return bResult;
	}
	
	public static void DoOpenBrowse(Context context, String strUrl) {
		// Null or empty URLs are ignored. If no app can handle the URL, startActivity throws
		// ActivityNotFoundException to the caller.
		if (strUrl != null && strUrl.length() > 0) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));
		}
	}

	public static void DoShowVideo(Context context, String strUrl) {
		if (strUrl != null && strUrl.length() > 0) {
			Intent intent = new Intent();
			intent.setDataAndType(Uri.parse(strUrl), "video/*");
			intent.setAction(Intent.ACTION_VIEW);
			context.startActivity(intent);
		}
	}

	public static void DoTelephone(Context context, String strPhoneNumber) {
		if (strPhoneNumber != null && strPhoneNumber.length() > 0) {
			// ACTION_CALL places the call directly. Without the call permission, startActivity
			// throws a SecurityException, which the catch below only logs.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strPhoneNumber));
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				LogUtil.logVerbose(TAG + " - DoTelephone error", e.toString());
			}
		}
	}

	public static void OpenVellaniaWebView(Context context, String strUrl, String strTitle, int iReserved1, int iReserved2) {
		// The web page screen reads the extras "TITLE" and "URL", and opens with "fullscreen" set
		// to false.
		Intent intent = new Intent(context, VellaniaWebViewPage.class);
		intent.putExtra("TITLE", strTitle);
		intent.putExtra("URL", strUrl);
		intent.putExtra("fullscreen", false);
		context.startActivity(intent);
	}

	public static void OpenSmsView(Context context, String strPhoneNumber, String strBody) {
		if (strPhoneNumber != null && strPhoneNumber.length() > 0) {
			// The smsto URI opens a messaging app with the body prefilled; nothing is sent until
			// the user sends it.
			Uri uri = Uri.parse("smsto://" + strPhoneNumber);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", strBody);
			context.startActivity(intent);
		}
	}

	public static void SendSms(Context context, String strPhoneNumber, String strContent) {
		// Both the number and the content must be non-empty, or the method does nothing at all.
		if (strPhoneNumber != null && strContent != null && strPhoneNumber.length() > 0 && strContent.length() > 0) {
			if (VellaniaUtils.isSimReady(context)) {
				Intent sentIntent = new Intent();
				sentIntent.setAction(SENT_SMS_ACTION);
				sentIntent.removeExtra("phonenumber");
				sentIntent.putExtra("phonenumber", strPhoneNumber);
				// Both PendingIntents use request code 0 and FLAG_ONE_SHOT, and carry the number
				// as the "phonenumber" extra. Their broadcasts use the SENT_SMS_ACTION and
				// DELIVERED_SMS_ACTION actions.
				PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_ONE_SHOT);
				Intent deliverIntent = new Intent();
				deliverIntent.setAction(DELIVERED_SMS_ACTION);
				deliverIntent.removeExtra("phonenumber");
				deliverIntent.putExtra("phonenumber", strPhoneNumber);
				PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, deliverIntent, PendingIntent.FLAG_ONE_SHOT);
				SmsManager smsManager = SmsManager.getDefault();
				// 长短信拆分后逐条发送
				for (String strPart : smsManager.divideMessage(strContent)) {
					// Every part of a long message gets the same sent and delivered
					// PendingIntents.
					smsManager.sendTextMessage(strPhoneNumber, null, strPart, sentPI, deliverPI);
				}
				// Returning here means the toast below appears only when the SIM is not ready.
				return;
			}
			VellaniaUtils.showToastById(context, VellaniaUtils.zero, 2131493971);
		}
	}

	public static String GetGateWay(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The DHCP gateway is an int; it is widened to long and formatted by long2ip.
		return long2ip(wifi.getDhcpInfo().gateway);
	}

	// 按低字节在前的顺序把整数地址转换为点分形式
	private static String long2ip(long ip) {
		int[] parts = new int[4];
		parts[0] = (int) ((ip >> 24) & 0xff);
		parts[1] = (int) ((ip >> 16) & 0xff);
		parts[2] = (int) ((ip >> 8) & 0xff);
		parts[3] = (int) (ip & 0xff);
		return Integer.toString(parts[3]) + "." + Integer.toString(parts[2]) + "."
				+ Integer.toString(parts[1]) + "." + Integer.toString(parts[0]);
	}

	public static int getOsBuildVersion() {
		int iVersion = 0;
		try {
			// SDK_INT is already an int; the value is boxed and then unboxed.
			iVersion = Integer.valueOf(Build.VERSION.SDK_INT);
		} catch (Exception e) {
		}
		return iVersion;
	}
	
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as "not in the foreground".
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // True only when the process named after this package has importance
            // IMPORTANCE_FOREGROUND; visible or service importance gives false.
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

	public static byte[] decompress(byte[] input) {
		byte[] outbuf = null;
		// Expects a zlib stream. The output is gathered in 1024-byte chunks until the Inflater
		// reports that it is finished.
		Inflater ifl = new Inflater();
		ifl.reset();
		ifl.setInput(input);

		// input.length is only the initial size of the buffer; the stream grows as needed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length);
		try {
			byte[] buff = new byte[1024];
			while (!ifl.finished()) {
				int count = ifl.inflate(buff);
				// Zero bytes out while more input or a dictionary is needed means the data is
				// truncated or needs a preset dictionary. The loop stops and the method returns
				// null.
				if (count == 0 && (ifl.needsInput() || ifl.needsDictionary())) {
					throw new IOException("incomplete compressed data");
				}
				baos.write(buff, 0, count);
			}
			outbuf = baos.toByteArray();
			baos.close();
		} catch (Exception e) {
			LogUtil.logVerbose(TAG + " - decompress error", e.toString());
			// end() frees the Inflater's native memory on both the failure path and the success
			// path.
			ifl.end();
			return null;
		}

		ifl.end();
		return outbuf;
	}

	// 压缩失败时返回原始数据
	public static byte[] compress(byte[] i) {
		if (i == null) {
			return null;
		}

		// Uses the default compression level. finish() is called before the loop so that deflate
		// drains all the output until finished() is true.
		Deflater compresser = new Deflater();
		compresser.reset();
		compresser.setInput(i);
		compresser.finish();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(i.length);
		try {
			byte[] buf = new byte[1024];
			while (!compresser.finished()) {
				int count = compresser.deflate(buf);
				bos.write(buf, 0, count);
			}
			byte[] bs = bos.toByteArray();
			bos.close();
			// The input is replaced only when compression succeeds. After an exception the
			// original array comes back, and callers cannot tell the two results apart.
			i = bs;
		} catch (Exception e) {
			LogUtil.logVerbose(TAG + " - compress error", e.toString());
		}
		compresser.end();
		return i;
	}

	public static final byte[] LitteEndian_BigEndian(byte[] bsOld) {
		byte[] bsNew = new byte[bsOld.length];
		for (int i = 0; i < bsOld.length; i++) {
			// Reverses the whole array whatever its length: {1,2,3} becomes {3,2,1}.
			bsNew[bsOld.length - 1 - i] = bsOld[i];
		}
		return bsNew;
	}

	public final static byte[] int2bytes(int num) {
		byte[] byteNum = new byte[4];
		for (int ix = 0; ix < 4; ++ix) {
			// The offsets run 24, 16, 8, 0, so the output is big-endian: 0x01020304 becomes
			// {1,2,3,4}.
			int offset = 32 - (ix + 1) * 8;
			byteNum[ix] = (byte) ((num >> offset) & 0xff);
		}
		return byteNum;
	}

	public final static byte[] short2bytes(short num) {
		byte[] byteNum = new byte[2];
		// The short is promoted to int with sign extension; & 0xff keeps only the byte that is
		// wanted. (short) 0x1234 gives {0x12, 0x34}.
		byteNum[0] = (byte) ((num >>> 8) & 0xff);
		byteNum[1] = (byte) ((num >>> 0) & 0xff);
		return byteNum;
	}

	public static byte[] long2Byte(long v) {
		byte[] b = new byte[8];
		// Big-endian, most significant byte first; getLong below reverses it.
		b[0] = (byte) (v >> 56);
		b[1] = (byte) (v >> 48);
		b[2] = (byte) (v >> 40);
		b[3] = (byte) (v >> 32);
		b[4] = (byte) (v >> 24);
		b[5] = (byte) (v >> 16);
		b[6] = (byte) (v >> 8);
		b[7] = (byte) (v >> 0);
		return b;
	}
	
	public static long getLong(byte[] b){
	    // Reads exactly the first 8 bytes, so the array needs at least 8 entries. Masking with
	    // 0xff stops sign extension, so a byte of -1 adds 0xff, not all ones.
	    return ((((long) b[0] & 0xff) << 56)
                | (((long) b[1] & 0xff) << 48)
                | (((long) b[2] & 0xff) << 40)
                | (((long) b[3] & 0xff) << 32)
                | (((long) b[4] & 0xff) << 24)
                | (((long) b[5] & 0xff) << 16)
                | (((long) b[6] & 0xff) << 8)
                | (((long) b[7] & 0xff) << 0));
	}

	public static final int bytes2int(byte[] bytes) {
		int res = 0;
		for (int i = 0; i < bytes.length; i++) {
			// Shifts each byte in from the right: {1,2,3,4} gives 0x01020304. With more than 4
			// bytes, the earlier bytes are shifted out of the int.
			res = res << 8 | bytes[i] & 0xff;
		}
		return res;
	}

	public static final String bytes2String(byte[] bytes) {
		String s = null;
		if (bytes == null) {
			return s;
		}
		try {
			// Decodes as UTF-8; null comes back for null input or on a decoding error.
			s = new String(bytes, "UTF-8");
		} catch (Exception e) {
			LogUtil.logVerbose(TAG + " - bytes2String error", e.toString());
			s = null;
		}
		return s;
	}

	public static final int String2int(String ds) {
		int a = 0;
		try {
			// Null or text that is not a number gives 0, so a real "0" cannot be told apart from a
			// failure.
			a = Integer.valueOf(ds);
		} catch (Exception e) {
			LogUtil.logVerbose(TAG + " - String2int error", e.toString());
		}
		return a;
	}

	public static final long String2long(String ds) {
		long a = 0;
		try {
			// Null and empty strings skip parsing and give 0 without a log line. Other text that
			// is not a number also gives 0, after logging.
			if (ds != null) {
				if (ds.length() > 0) {
					a = Long.valueOf(ds);
				}
			}

		} catch (Exception e) {

			LogUtil.logVerbose(TAG + " - String2long error", e.toString());
		}
		return a;
	}

	

	/**
	 * <STRONG>从时间戳中获取时间文本</STRONG>
	 * <p>
	 * 功能描述:把距今的时间用时间文本来表示，如: X秒 Y分钟，更早的显示日期
	 * </p>
	 * 
	 * @param iMiniteValue
	 *            毫秒时间戳
	 * @return 时间文本
	 */
	public static String GetTimeInfo(Context context, long iMiniteValue) {
		String strTimeInfo = "";
		// The difference is in whole seconds; a positive value means the timestamp lies in the
		// past.
		long timeDifference = (getCurrentTime() - iMiniteValue) / 1000;
		if(iMiniteValue==0) {
			strTimeInfo = "";
		}else if(timeDifference > 0) {
			// Under a minute shows seconds, e.g. 45 gives "45" plus the seconds text. Under an
			// hour shows minutes, e.g. 300 seconds gives 5 minutes. An hour or more goes to
			// GetDayInfoForDynamic.
			if (timeDifference/60 == 0) {
				strTimeInfo = "" + (timeDifference%60) + context.getString(R.string.vellania_timeinfo_second);
			}else if((timeDifference/60)/60 == 0){
				strTimeInfo = "" + ((timeDifference/60)%60) + context.getString(R.string.vellania_timeinfo_minute);
			} else {
				strTimeInfo = GetDayInfoForDynamic(context,iMiniteValue); 
			}
		}else{
			// A difference of 0, or a time less than 5 minutes in the future, shows "just now".
			// Later future times are handed to GetDayInfoForDynamic, which has its own 60-second
			// window: 2 minutes ahead shows "just now" here, while 10 minutes ahead shows a date.
			if(timeDifference > -5 * 60){
				strTimeInfo = context.getString(R.string.vellania_timeinfo_justnow);
			}else{
				strTimeInfo = GetDayInfoForDynamic(context,iMiniteValue);
			}
		}

		// Every result ends with a space, so a zero timestamp returns " ".
		return strTimeInfo + " ";
	}

	/**
	 * <STRONG>从时间戳中获取日期文本</STRONG>
	 * <p>
	 * 功能描述:当天显示"今天"，昨天显示"昨天"，更早的显示日期
	 * </p>
	 * 
	 * @param iMiniteValue
	 *            毫秒时间戳
	 * @return 时间文本
	 */
	public static String GetDayInfo(Context context, long iMiniteValue) {
		String strDayInfo = "";
		long iCurTime = getCurrentTime();
		long timeDifference = (iCurTime - iMiniteValue) / 1000;
		if (iMiniteValue == 0) {
			strDayInfo = "";
		} else {
			// java.sql.Date extends java.util.Date. getDate, getMonth and getYear read fields in
			// the default time zone. The month is 0-based and the year is offset, which does not
			// matter because the values are only compared with each other.
			Date currentDate = new Date(iCurTime);
			int iCurrentDay = currentDate.getDate();// 获取当前的日期
			int iCurrentMonth = currentDate.getMonth(); // 获得当前的月份
			int iCurrentYear = currentDate.getYear(); // 获取当前的年份
			Date dateValue = new Date(iMiniteValue);
			int iTemDay = dateValue.getDate();
			int iTemMonth = dateValue.getMonth();
			int iTemYear = dateValue.getYear();
			// 同一个月
			if (iCurrentMonth == iTemMonth && iCurrentYear == iTemYear) {
				// 同一天
				if (iTemDay == iCurrentDay) {
					strDayInfo = context.getResources().getString(R.string.vellania_timeinfo_today_new);
				} else if (iCurrentDay - iTemDay == 1) {// 昨天
					strDayInfo = context.getResources().getString(R.string.vellania_timeinfo_yestoday_new);
				} else {
					strDayInfo = getStrdatemonthday(iMiniteValue);
				}
			} else {// 不同一个月
				// 不足一天
				if (timeDifference < 3600 * 24) {
					// Across a month or year boundary, anything less than 24 hours old counts as
					// yesterday, e.g. a time late on the last day of the month seen early the next
					// morning.
					strDayInfo = context.getResources().getString(R.string.vellania_timeinfo_yestoday_new);
				} else {
					strDayInfo = getStrdatemonthday(iMiniteValue);
				}
			}
		}

		return strDayInfo + " ";
	}
	
	/**
	 * <STRONG>从时间戳中获取时间文本</STRONG>
	 * <p>
	 * 功能描述:当天和昨天显示"今天/昨天 时:分"，更早的显示日期
	 * </p>
	 * 
	 * @param iMiniteValue
	 *            毫秒时间戳
	 * @return 时间文本
	 */
	public static String GetDayInfoForDynamic(Context context,long iMiniteValue) {
		String strDayInfo = "";
		long iCurTime = getCurrentTime();
		long timeDifference = (iCurTime - iMiniteValue) / 1000;
		if(iMiniteValue==0) {
			strDayInfo= "";
		}
		else {
			Date currentDate = new Date(iCurTime);
			int iCurrentDay = currentDate.getDate();//获取当前的日期
			int iCurrentMonth = currentDate.getMonth(); //获得当前的月份
			int iCurrentYear = currentDate.getYear();  //获取当前的年份
			Date dateValue = new Date(iMiniteValue);
			int iTemDay = dateValue.getDate();
			int iTemMonth = dateValue.getMonth();
			int iTemYear = dateValue.getYear();
			//时间已经过去了
			if(timeDifference > 0){
				//同一个月
				if(iCurrentMonth == iTemMonth && iCurrentYear == iTemYear) {
					//同一天
					if(iTemDay == iCurrentDay) {
						strDayInfo = context.getResources().getString(R.string.vellania_timeinfo_today_new) + " " + getStrhourmin(iMiniteValue);
					}else{ //不同一天
						if(iCurrentDay - iTemDay == 1)//昨天
						{
							strDayInfo = context.getResources().getString(R.string.vellania_timeinfo_yestoday_new) + " " + getStrhourmin(iMiniteValue);
						}else{
							strDayInfo = getStrdateyearmonthday(iMiniteValue);
						}
					}
				} else {//不同一个月
					//不足一天
			    	if(timeDifference < 3600*24) {
			   			// Across a month boundary, less than 24 hours ago shows "yesterday"
			   			// followed by the hour and minute.
			   			strDayInfo = context.getResources().getString(R.string.vellania_timeinfo_yestoday_new) + " " + getStrhourmin(iMiniteValue);
					}
					else {
						strDayInfo = getStrdatemonthday(iMiniteValue);
					}
				}		
			}else{
				// A time less than 60 seconds in the future shows "just now"; later times show
				// only the month and day.
				if(timeDifference > -60){
					strDayInfo = context.getString(R.string.vellania_timeinfo_justnow);
				}else{
					strDayInfo = getStrdatemonthday(iMiniteValue);
				}
			}
		}

		return strDayInfo + " ";
	}
	
	//当天显示：时:分
	//昨天显示：昨天
	//以前的显示：月/日，非今年时带年份
	/**
	 * <STRONG>从时间戳中获取时间文本</STRONG>
	 * 
	 * @param iMiniteValue
	 *            毫秒时间戳
	 * @return 时间文本
	 */
	public static String GetDayInfoForMessageCentre(Context context,
			long iMiniteValue) {
		String strDayInfo = "";
		long iCurTime = getCurrentTime();
		long timeDifference = (iCurTime - iMiniteValue) / 1000;
		if (iMiniteValue == 0) {
			strDayInfo = "";
		} else {
			Date currentDate = new Date(iCurTime);
			int iCurrentDay = currentDate.getDate();// 获取当前的日期
			int iCurrentMonth = currentDate.getMonth(); // 获得当前的月份
			int iCurrentYear = currentDate.getYear(); // 获取当前的年份
			Date dateValue = new Date(iMiniteValue);
			int iTemDay = dateValue.getDate();
			int iTemMonth = dateValue.getMonth();
			int iTemYear = dateValue.getYear();
			// 同一个月
			if (iCurrentMonth == iTemMonth && iCurrentYear == iTemYear) {
				// 同一天
				if (iTemDay == iCurrentDay) {
					// Today shows only "HH:mm", with no today label.
					strDayInfo = getStrhourmin(iMiniteValue);
				} else { // 不同一天
					if (iCurrentDay - iTemDay == 1)// 昨天
					{
						strDayInfo = context
								.getResources().getString(
										R.string.vellania_timeinfo_yestoday_new);
								
					} else {
						strDayInfo = getStrdatemonthday(iMiniteValue);
					}
				}
			} else {// 不同一个月
				// 不足一天
				if (timeDifference < 3600 * 24 && timeDifference > 0) {
					strDayInfo = context
							.getResources()
							.getString(
									R.string.vellania_timeinfo_yestoday_new);
				} else {
					strDayInfo = getStrdatemonthday(iMiniteValue);
				}
			}
		}

		return strDayInfo + " ";
	}
	

	public static String GetAgeFromDateOnlyNum(Context context, long iBirthDate) {
		String strAgeInfo = "";
		if (iBirthDate==0) {
			strAgeInfo = "";
		} else {
			// The birth date is in seconds, so it is multiplied by 1000 before formatting the
			// year.
			int iYear = String2int(getYear(iBirthDate * 1000));

			Calendar calendar = Calendar.getInstance();

			int iCurYear = calendar.get(Calendar.YEAR);

			// Subtracts calendar years only, so the age goes up on the first of January, not on
			// the birthday.
			int iAge = iCurYear - iYear;

			strAgeInfo += iAge;
		}

		return strAgeInfo;
	}

	/**
	 * <STRONG>把日期格式化成年龄文本</STRONG>
	 * 
	 * @param iBirthDate
	 *            时间秒数
	 * @return 格式化后的年龄
	 */
	public static String GetAgeFromDate(Context context, long iBirthDate) {
		String strAgeInfo = "";
		if (iBirthDate==0) {
			// A zero birth date shows the "none" text instead of an age.
			strAgeInfo = context.getString(R.string.vellania_me_personalmessage_info_none);
		} else {
			int iYear = String2int(getYear(iBirthDate * 1000));

			Calendar calendar = Calendar.getInstance();

			int iCurYear = calendar.get(Calendar.YEAR);

			int iAge = iCurYear - iYear;

			strAgeInfo += iAge;
			// The age is followed by the age label, e.g. 30 plus the label.
			strAgeInfo += context.getResources().getString(
					R.string.vellania_age_lable);
		}

		return strAgeInfo;
	}

	public static String GetAgeFromDate(Context context, String strBirthday) {
		String year = strBirthday;
		// Only the year before the first "-" is used; null or empty input is returned unchanged.
		if (strBirthday != null && strBirthday.length() > 0) {
			String[] strArry = strBirthday.split("-");
			int iYear = CommonClass.String2int(strArry[0]);

			Calendar rightNow = Calendar.getInstance();
			int iCurYear = rightNow.get(Calendar.YEAR);

			int iAge = iCurYear - iYear;
			year = "" + iAge;
			year += context.getResources().getString(
					R.string.vellania_age_lable);
		}

		return year;
	}
	
    public static String GetConstellationFromDate(Context context,String strConstellation) {
        
        String strConstellationInfo = strConstellation;
        if(strConstellationInfo!=null&&strConstellationInfo.length()>0) {
            String[] strArry = strConstellationInfo.split("-");
            // The date must split into exactly three parts on "-", e.g. "yyyy-MM-dd"; any other
            // input is returned unchanged.
            if(strArry!=null&&strArry.length==3) {
                int iMonth = CommonClass.String2int(strArry[1]);
                int iDay   = CommonClass.String2int(strArry[2]);
                int strId =0;
                // The checks run in order and the first one that matches wins. Example: month 3,
                // day 25 selects constellation_1.
                if((iMonth==3&&iDay>=21)||(iMonth==4&&iDay<=20)) {
                    strId = R.string.constellation_1;
                }else if((iMonth==4&&iDay>=21)||(iMonth==5&&iDay<=20)) {
                    strId = R.string.constellation_2;
                }else if((iMonth==5&&iDay>=21)||(iMonth==6&&iDay<=21)) {
                    strId = R.string.constellation_3;
                }else if((iMonth==6&&iDay>=22)||(iMonth==7&&iDay<=22)) {
                    strId = R.string.constellation_4;
                }else if((iMonth==7&&iDay>=23)||(iMonth==8&&iDay<=22)) {
                    strId = R.string.constellation_5;
                }else if((iMonth==8&&iDay>=23)||(iMonth==9&&iDay<=22)) {
                    strId = R.string.constellation_6;
                }else if((iMonth==9&&iDay>=23)||(iMonth==10&&iDay<=22)) {
                    strId = R.string.constellation_7;
                }else if((iMonth==10&&iDay>=23)||(iMonth==11&&iDay<=22)) {
                    strId = R.string.constellation_8;
                }else if((iMonth==11&&iDay>=22)||(iMonth==12&&iDay<=21)) {
                    strId = R.string.constellation_9;
                }else if((iMonth==12&&iDay>=22)||(iMonth==1&&iDay<=19)) {
                    strId = R.string.constellation_10;
                }else if((iMonth==1&&iDay>=20)||(iMonth==2&&iDay<=19)) {
                    strId = R.string.constellation_11;
                }else if((iMonth==2&&iDay>=20)||(iMonth==3&&iDay<=20)) {
                    strId = R.string.constellation_12;
                }
                strConstellationInfo = context.getResources().getString(strId);
            }
        }
        return strConstellationInfo;
    }

	


	public static Bitmap GetBitmap2UserDefineWH(Bitmap bitmap, int iWidth,
			int iHeight) {
		// Filtering is off, so scaling uses nearest-neighbour sampling.
		return Bitmap.createScaledBitmap(bitmap, iWidth, iHeight, false);
	}

	public static void ShowSystemImagesView(Activity activity,
			int iRequestCode) {
		// The request code comes back in the calling Activity's onActivityResult together with the
		// chosen image.
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");

		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);

		/* 取得相片后返回本画面 */
		activity.startActivityForResult(intent, iRequestCode);
	}

	//获取剪贴板内容
	public static String getClipboard(Context context) {
		// Both clipboard helpers pass straight through to SystemHelper.
		return SystemHelper.getClipboardText(context);
	}
	//设置剪切版内容
	public static void SetClipboard(Context content, String strValue) {
		SystemHelper.setClipboardText(content, strValue);
	}
	
	/**
	 * 生成原图下方带渐变倒影的图片
	 * 
	 * @param bmpOriginal
	 * @return 带倒影的图片
	 */
	public static Bitmap getInversionBitmaps(Bitmap bmpOriginal) {
		
		// A null bitmap returns null before any allocation.
		if(bmpOriginal == null){
			return null;
		}

		int width = bmpOriginal.getWidth();
		int height = bmpOriginal.getHeight();

		// 创建操作图片用的Matrix对象
		Matrix matrix = new Matrix();

		// 上下翻转
		matrix.preScale(1.0f, -1.0f);

		// Takes the lower half of the original and flips it vertically with the -1 scale on the y
		// axis.
		Bitmap rotatedBitmap = Bitmap.createBitmap(bmpOriginal, 0, height/2, width,
				height/2, matrix, false);

		// The output is the original height plus half of it: an 80-pixel-high image gives 120.
		Bitmap bmpReflection = Bitmap.createBitmap(width, (height / 2) + height, Config.ARGB_8888);
		Canvas canvasRefelection = new Canvas(bmpReflection);
		// 画原始图片
		canvasRefelection.drawBitmap(bmpOriginal, 0.0f, 0.0f, null);
		// 画上翻转图片
		Paint deafaultPaint = new Paint();
		deafaultPaint.setAntiAlias(false);
		// The flipped strip starts 4 pixels below the original, leaving a gap; rows past the
		// bottom edge are not drawn.
		canvasRefelection.drawBitmap(rotatedBitmap, 0.0f, (height+4), null);
		// 设置画笔，并设定渐变颜色和透明度，画出颜色和透明度渐变的效果
		Paint paint = new Paint();
		paint.setAntiAlias(false);
		// The gradient runs from alpha 0x70 at the original's bottom edge to 0 below it. DST_IN
		// keeps the pixels already drawn, scaled by that alpha, so the reflection fades out.
		LinearGradient shader = new LinearGradient(0.0f, bmpOriginal.getHeight(),
				0.0f, bmpReflection.getHeight()+4, 0x70ffffff, 0x00ffffff,
				TileMode.MIRROR);
		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
		canvasRefelection.drawRect(0.0f, height, width, bmpReflection.getHeight()+4,
				paint);

		return bmpReflection;

	}
	
	public static Bitmap getAboutMeCountBitmap(Context context, int iPostion, int iCount){
		
		Bitmap bmpResult = null;
		
		Bitmap bmpOldBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.n_me_tabhost_item_about_me_icon); 
		// With position 0, a zero or negative count returns null. With position 1, a negative
		// count returns null and zero returns the plain background. Any other position goes on to
		// draw.
		if(iPostion == 0){
			if(iCount <= 0){
				return bmpResult;
			}
		}else if(iPostion == 1){
			if(iCount < 0){
				return bmpResult;
			}else if(iCount == 0){
				return bmpOldBackground;
			}
		}
		
		// getMsgCountBitmap gets the same position and count, so its own early returns match the
		// ones above.
		Bitmap bmpNumber = getMsgCountBitmap(context, iPostion, iCount);
		
		bmpResult = Bitmap.createBitmap(bmpOldBackground.getWidth(), bmpOldBackground.getHeight(), Config.ARGB_8888);
		
		int iNumberWidth = bmpNumber.getWidth();
		
		// The number badge is drawn right-aligned at the top: x is the background width minus the
		// badge width.
		int iLeftWidth = bmpOldBackground.getWidth() - iNumberWidth;
		
		Paint paint = new Paint();
		
		Canvas canvas = new Canvas(bmpResult);
		canvas.save();
		//绘制底层背景图
		canvas.drawBitmap(bmpOldBackground, 0, 0, paint);
		//绘制数字背景图
		canvas.drawBitmap(bmpNumber, iLeftWidth, 0, paint);
		
		canvas.restore();
		
		return bmpResult;
	}
	
	public static Bitmap getChoosePicCountBitmap(Context context, int iPostion, int iCount){
		
		Bitmap bmpResult = null;
		
		Bitmap bmpOldBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.n_personal_edit_my_tag_bg); 
		// Same rules as getAboutMeCountBitmap, drawn over a different background.
		if(iPostion == 0){
			if(iCount <= 0){
				return bmpResult;
			}
		}else if(iPostion == 1){
			if(iCount < 0){
				return bmpResult;
			}else if(iCount == 0){
				return bmpOldBackground;
			}
		}
		
		Bitmap bmpNumber = getMsgCountBitmap(context, iPostion, iCount);
		
		bmpResult = Bitmap.createBitmap(bmpOldBackground.getWidth(), bmpOldBackground.getHeight(), Config.ARGB_8888);
		
		int iNumberWidth = bmpNumber.getWidth();
		
		// The badge sits flush against the right edge, at the top.
		int iLeftWidth = bmpOldBackground.getWidth() - iNumberWidth;
		
		Paint paint = new Paint();
		
		Canvas canvas = new Canvas(bmpResult);
		canvas.save();
		//绘制底层背景图
		canvas.drawBitmap(bmpOldBackground, 0, 0, paint);
		//绘制数字背景图
		canvas.drawBitmap(bmpNumber, iLeftWidth, 0, paint);
		
		canvas.restore();
		
		return bmpResult;
	}
	
	/**
	 * 在背景图上写出计数文字
	 */
	public static Bitmap getLikeMeCountBitmap(Context context, int iPostion, int iCount) {
		Bitmap bmpResult = null;
		//用于计数的背景图
		Bitmap bmpOldBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.n_like_me_tabhost_item_like_me_bg); 
		// Same position and count rules as the other badge builders.
		if(iPostion == 0){
			if(iCount <= 0){
				return bmpResult;
			}
		}else if(iPostion == 1){
			if(iCount < 0){
				return bmpResult;
			}else if(iCount == 0){
				return bmpOldBackground;
			}
		}
		
		String strCount = String.valueOf(iCount);
		
		//生成字的位图并合成与背景图片
		bmpResult = Bitmap.createBitmap(bmpOldBackground.getWidth(), bmpOldBackground.getHeight(), Config.ARGB_8888);
		
		Paint paint = new Paint();
		
		paint.setColor(Color.BLUE);
		// The text size is half the background height, and the baseline is at that same y, so the
		// blue digits fill the top half starting at the left edge.
		int iSize = bmpOldBackground.getHeight() / 2;
		paint.setTextSize(iSize);
		Canvas canvas = new Canvas(bmpResult);
		canvas.save();
		//绘制底层背景图
		canvas.drawBitmap(bmpOldBackground, 0, 0, paint);

		canvas.drawText(strCount, 0, iSize, paint);
		
		canvas.restore();
		
		return bmpResult;
	}

	public static long getCurrentTime()	{
		// Milliseconds since the epoch; the time formatting helpers below all work from this
		// value.
		return Calendar.getInstance().getTimeInMillis();
	}
	
	public static String getDay(long milliseconds)	{
		// A new SimpleDateFormat is made on each call, so no formatter is shared between threads.
		SimpleDateFormat formatter = new SimpleDateFormat ("dd", Locale.getDefault());
		formatter.format(milliseconds);
		return formatter.format(milliseconds);
	}
	
	public static String getMonth(long milliseconds)	{
		SimpleDateFormat formatter = new SimpleDateFormat ("MM", Locale.getDefault());
		formatter.format(milliseconds);
		return formatter.format(milliseconds);
	}
	
	public static String getYear(long milliseconds)	{
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy", Locale.getDefault());
		formatter.format(milliseconds);
		return formatter.format(milliseconds);
	}

	public static String getStrhourmin(long milliseconds)	{
		// A 24-hour clock, e.g. "09:05".
		SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm", Locale.getDefault());
		formatter.format(milliseconds);
		return formatter.format(milliseconds);
	}
	
	public static String getStrdatehourmin(long milliseconds)	{
		SimpleDateFormat formatter = new SimpleDateFormat ("MM/dd HH:mm", Locale.getDefault());
		formatter.format(milliseconds);
		return formatter.format(milliseconds);
	}
	
	public static String getStrdatemonthday(long milliseconds)	{
		// Dates in the current year show "MM/dd"; other years add the year, as "yyyy/MM/dd".
		String strYear = getYear(getCurrentTime());
		String strResultType = null;
		if(!getYear(milliseconds).equals(strYear))	{
			strResultType = "yyyy/MM/dd";
		} else	{
			strResultType = "MM/dd";
		}
		SimpleDateFormat formatter = new SimpleDateFormat (strResultType, Locale.getDefault());
		formatter.format(milliseconds);
		return formatter.format(milliseconds);
	}
	
	public static String getStrdatemonthdaysecond(long milliseconds)	{
		// The pattern ends with a space, so the result does too.
		SimpleDateFormat formatter = new SimpleDateFormat ("MM/dd HH:mm ", Locale.getDefault());
		formatter.format(milliseconds);
		return formatter.format(milliseconds);
	}
	
	public static String getStrdateyearmonthday(long milliseconds)	{
		// Like getStrdatemonthday, but followed by "HH:mm".
		String strYear = getYear(getCurrentTime());
		String strResultType = null;
		if(!getYear(milliseconds).equals(strYear))	{
			strResultType = "yyyy/MM/dd HH:mm";
		} else	{
			strResultType = "MM/dd HH:mm";
		}
		SimpleDateFormat formatter = new SimpleDateFormat (strResultType, Locale.getDefault());
		formatter.format(milliseconds);
		return formatter.format(milliseconds);
	}
	
    /**
     * 判断字符串是否为邮箱
     */
    public static boolean isEmail(String strEmail) {
    	String strExpr ="\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    	Pattern p =Pattern.compile(strExpr);
    	Matcher m =p.matcher(strEmail);
    	return m.matches();
    }
    
    /**
     * 字符串高亮显示
     * @param txtView txtView控件
     * @param strSts  开始字符创
     * @param endStr  结束字符串
     */
    public static void textHighlight(TextView txtView,String strSts,String endStr)
    {
       // The TextView's text must already be Spannable, e.g. set with BufferType.SPANNABLE, or
       // this cast throws.
       Spannable spanText = (Spannable)txtView.getText();
       int curpos=0;
       int nLen=0;
       String strTemp = (String)txtView.getText().toString();
       while( curpos < strTemp.length())
       {
	        //寻找起始字符串
	        int begin=strTemp.indexOf(strSts,curpos);
	        if (begin==-1)
	        {
	          curpos=strTemp.length();
	          break;
	        }
	
	        //寻找结束字符串，找不到时高亮到结尾
	        nLen = strSts.length();
	        // The search for the end marker starts after the start marker. The span includes both
	        // markers, and runs to the end of the text when no end marker follows. Example: with
	        // "[" and "]", "a[b]c[d" highlights "[b]" and "[d".
	        curpos=strTemp.indexOf(endStr,begin+nLen);
	        if (curpos==-1)
	        {
	         curpos=strTemp.length();
	       	}else
	       	{
		     curpos = curpos + endStr.length();
	       }
	        spanText.setSpan(new ForegroundColorSpan(Color.BLUE), begin, curpos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       }
    }
    
    public static String sqliteEscape(String keyWord) {
    	if (keyWord != null) {
    		// '/' is doubled first, so the slashes added by the later replaces are not doubled
    		// again. Example: "50%_a" becomes "50/%/_a". A SQL LIKE using this must declare ESCAPE
    		// '/'. Single quotes are doubled for use in a string literal.
    		keyWord = keyWord.replace("/", "//");
    		keyWord = keyWord.replace("'", "''");
    		keyWord = keyWord.replace("[", "/[");
    		keyWord = keyWord.replace("]", "/]");
    		keyWord = keyWord.replace("%", "/%");
    		keyWord = keyWord.replace("&", "/&");
    		keyWord = keyWord.replace("_", "/_");
    		keyWord = keyWord.replace("(", "/(");
    		keyWord = keyWord.replace(")", "/)");
    	}
    	return keyWord;
    }
    
    public static boolean isAppExist(Context pContext, String strPackageName) {   	
    	
    	// First tries an exact launch intent. If there is none, it tries installed packages whose
    	// names are a prefix of the requested one, or start with it.
    	Intent launcher = pContext.getPackageManager().getLaunchIntentForPackage(strPackageName);
    	
    	if (launcher == null) {
    		ArrayList<String> listAppPackage = getInstalledApps(pContext,false);
    		
    		for (int i =0;listAppPackage != null&&i < listAppPackage.size();i++) {        			
    			String strTempPackage = listAppPackage.get(i);    			
    			// The first match in the list ends the search, even if that package has no launch
    			// intent. Example: asking for "a.b" can match an installed "a.b.c".
    			if ( strTempPackage.startsWith(strPackageName) || strPackageName.startsWith(strTempPackage) ) {
    				launcher = pContext.getPackageManager().getLaunchIntentForPackage(strTempPackage);
    				break;
    			}
    		}
    	}
    	
	    return launcher != null;
    }
    
    /**
     * 判断是否是当前应用自身的包名
     * @param pContext
     * @return
     */
    public static boolean isSelfPackage(Context pContext, String strPackageName) {
    	if (strPackageName == null) {
    		return false;
    	}
    	
    	// An exact, case-sensitive comparison with this app's own package name.
    	if (strPackageName.equals(pContext.getPackageName())) {
    		return true;
    	}
    	
    	return false;
    }
    
    public static boolean isSelfFunchat(Context pContext) {
    	String strPackageName = pContext.getPackageName();
    	if (strPackageName == null) {
    		return false;
    	}
    	    	
		// Compares this app's package name with one fixed package string.
		if (strPackageName.equals("com.vellania.funchat")) {
			return true;
		}
    	return false;
    }
    
    public static boolean isInstallOchat(Context pContext) {
    	return true;
    }
    
    /**
     * 启动指定包名的App
     * @param pContext
     * @return
     */
    public static boolean launchApp(Context pContext, String strPackageName, String strParam) {
    	Intent launcher;
    	try {
    		// The own-package check comes first. A null name can never equal the package name, so
    		// it falls through to the empty-name check.
    		if (pContext.getPackageName().equals(strPackageName)) { //自身
    			try {
    				VellaniaUtils.showToastById(pContext, VellaniaUtils.one, 2131493986);
    			} catch (Exception e) {
    				// 提示失败不影响结果
    			}
    			// For this app's own package, a toast is shown and true is returned without
    			// launching anything.
    			return true;
    		}
    		if (strPackageName == null || strPackageName.length() <= 0) {
    			//提示package name is null，不能跳转
    			try {
    				VellaniaUtils.showToastById(pContext, VellaniaUtils.one, R.string.app_packagename_is_null);
    			} catch (Exception e) {
    				// 提示失败不影响结果
    			}
    			// An empty or null package name also returns true, after a toast.
    			return true;
    		}
    		// Uses the same exact-then-prefix lookup as isAppExist.
    		launcher = GetLauncherIntent(pContext,strPackageName);
    	} catch (Exception e) {
    		return false;
    	}
    	
    	if (launcher == null) { //没有安装
    		return false;
    	}
    	try {
    		if (strParam != null) {
    			// The parameter travels to the launched app as the "friendouparams" extra.
    			launcher.putExtra("friendouparams", strParam);
    		}
    		pContext.startActivity(launcher);
    	} catch (Exception e) {
    		// 启动失败仍视为已处理
    	}
    	// Returns true even if startActivity threw; false means only that no launch intent was
    	// found or the lookup threw.
    	return true;
    }
	
	/**
	 * 获得已经安装的App的包名。
	 * @param isAllApp True时返回全部，false时只返回有versionName的
	 * @return
	 */
    private static ArrayList<String> getInstalledApps(Context pContext, boolean isAllApp) {   	
    	ArrayList<String> strArrayPackage = new ArrayList<String>(); 
    	PackageManager pm = pContext.getPackageManager();
        // Flags 0 asks for basic package info only. When isAllApp is false, packages without a
        // versionName are left out.
        List<PackageInfo> list = pm.getInstalledPackages(0);
               
        for (int i=0; i < list.size(); i++) {
            PackageInfo p = list.get(i);            
            if (isAllApp || (p.versionName != null)) {
            	   strArrayPackage.add(p.packageName);
            } 
        }
        
        return strArrayPackage;
    }
    
    public static Intent GetLauncherIntent(Context pContext, String strPackageName) {
    	// Returns null when neither the exact name nor a prefix-matched package has a launch
    	// intent.
    	Intent launcher = pContext.getPackageManager().getLaunchIntentForPackage(strPackageName);
    	
    	if (launcher == null) {
    		ArrayList<String> listAppPackage = getInstalledApps(pContext,false);
    		
    		for (int i =0;listAppPackage != null&&i < listAppPackage.size();i++) {        			
    			String strTempPackage = listAppPackage.get(i);    			
    			if ( strTempPackage.startsWith(strPackageName) || strPackageName.startsWith(strTempPackage) ) {
    				launcher = pContext.getPackageManager().getLaunchIntentForPackage(strTempPackage);
    				break;
    			}
    		}
    	}
    	
    	return launcher;
    }
    
    public static boolean isServiceRunning(Context pContext, String strPackage,String strService) {
    	boolean isRunning = false;
    	 
        ActivityManager activityManager = (ActivityManager)
             pContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 running services.
        List<ActivityManager.RunningServiceInfo> serviceList
             = activityManager.getRunningServices(100);
         
        if (!(serviceList.size()>0)) {
            return false;
        }
        
        for (int i = 0; i < serviceList.size(); i++) 
        {
        	RunningServiceInfo serviceInfo = serviceList.get(i);
        	ComponentName serviceName = serviceInfo.service;
        
			if (serviceName != null) {
				String strServicePackage = serviceName.getPackageName();
				String strServiceName = serviceName.getClassName();
				// 包名和service中全路径名相同
				if (strServicePackage.equals(strPackage) && strServiceName.equals(strService)) 
				{
					isRunning = true;
					break;
				}
			}
        	         
        }
         
        return isRunning;
    }

    public static boolean isOnlyServiceBackground(Context pContext) {
		boolean result = false;
		ActivityManager activityManager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// Only the first process named after the package is examined. If none is found, the result
		// stays false.
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(pContext.getPackageName())) {
				// True only when the process's importance is exactly IMPORTANCE_SERVICE.
				result = appProcess.importance == RunningAppProcessInfo.IMPORTANCE_SERVICE;//表明进程中只有service对应的主进程
				break;
			}
		}
		return result;
    }  
    
    public static boolean isBackground(Context pContext) {
		boolean result =false;
		ActivityManager activityManager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(pContext.getPackageName())) {
				// Background or service importance counts as background. Foreground and visible
				// processes give false.
				result = appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND || appProcess.importance == RunningAppProcessInfo.IMPORTANCE_SERVICE;
				break;
			}
		}
		return result;
    } 
    
	/**
	 * 生成未读消息数字图片
	 * 
	 * @return
	 */
	public static Bitmap getMsgCountBitmap(Context context, int iPostion, int iCount) {
		Bitmap bmpResult = null;
		//用于计数的背景图
		Bitmap bmpOldBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.n_message_center_unreadmessage_number_bg); 
			
		// The position and count rules are the same as in the other badge builders; other
		// positions always draw.
		if(iPostion == 0){
			if(iCount <= 0){
				return bmpResult;
			}
		}else if(iPostion == 1){
			if(iCount < 0){
				return bmpResult;
			}else if(iCount == 0){
				return bmpOldBackground;
			}
		}
		
		// Ten digit images, indexed by digit value.
		Bitmap[] bmpArray = new Bitmap[10];
		bmpArray[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.n_message_center_unreadmessage_number_0);
		bmpArray[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.n_message_center_unreadmessage_number_1);
		bmpArray[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.n_message_center_unreadmessage_number_2);
		bmpArray[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.n_message_center_unreadmessage_number_3);
		bmpArray[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.n_message_center_unreadmessage_number_4);
		bmpArray[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.n_message_center_unreadmessage_number_5);
		bmpArray[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.n_message_center_unreadmessage_number_6);
		bmpArray[7] = BitmapFactory.decodeResource(context.getResources(), R.drawable.n_message_center_unreadmessage_number_7);
		bmpArray[8] = BitmapFactory.decodeResource(context.getResources(), R.drawable.n_message_center_unreadmessage_number_8);
		bmpArray[9] = BitmapFactory.decodeResource(context.getResources(), R.drawable.n_message_center_unreadmessage_number_9);
		
		int iNumberWidth = bmpArray[0].getWidth();
		int iNumberHeight = bmpArray[0].getHeight();
		
		int iBackgroundWidth = bmpOldBackground.getWidth();
		int iBackgroundHeight = bmpOldBackground.getHeight();
		
		// Two digits start half a background minus one digit width from the left, so the pair is
		// centred. Example: background 40, digit 10 puts the digits at 10 and 20, covering 10 to
		// 30.
		int iLeftX = iBackgroundWidth / 2 - iNumberWidth;
		int iLeftY = (iBackgroundHeight - iNumberHeight) / 2;
		
		bmpResult = Bitmap.createBitmap(bmpOldBackground.getWidth(), bmpOldBackground.getHeight(), Config.ARGB_8888);
		Paint paint = new Paint();
		Canvas canvas = new Canvas(bmpResult);
		canvas.save();
		// Counts above 99 are drawn as "99".
		if(iCount > 99){
			canvas.drawBitmap(bmpOldBackground, 0, 0, paint);
			canvas.drawBitmap(bmpArray[9], iLeftX, iLeftY, paint);
			canvas.drawBitmap(bmpArray[9], iLeftX + iNumberWidth, iLeftY, paint);
		}else{
			int iShiWei = iCount / 10;
			int iGewei = iCount % 10;
			if(iShiWei > 0){
				canvas.drawBitmap(bmpOldBackground, 0, 0, paint);
				canvas.drawBitmap(bmpArray[iShiWei], iLeftX, iLeftY, paint);
				canvas.drawBitmap(bmpArray[iGewei], iLeftX + iNumberWidth, iLeftY, paint);
			}else{
				canvas.drawBitmap(bmpOldBackground, 0, 0, paint);
				// A single digit is shifted by half a digit width to stay centred: with the sizes
				// above it is drawn at 15, covering 15 to 25.
				canvas.drawBitmap(bmpArray[iGewei], iLeftX + iNumberWidth / 2, iLeftY, paint);
			}
		}
		canvas.restore();
		
		return bmpResult;
	}

	public static String GetMacAddress(Context context) {
		
		// Only a non-null address is cached. A null result is looked up again on the next call.
		if (mMacAddress == null) {
			WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			mMacAddress = info.getMacAddress();
		}
		
		return mMacAddress;
	}
	
	public static String URLEncoder(String strValue){
		
		if(strValue != null){
			// The one-argument encode uses the platform default charset and turns spaces into "+".
			return java.net.URLEncoder.encode(strValue);
		}else{
			return null;
		}
		
	}
	
	public static String URLDecoder(String strValue){
		
		if(strValue != null){
		  // Decodes "+" back into a space, using the platform default charset.
		  return java.net.URLDecoder.decode(strValue);
	    }else{
		  return null;
        }
	}
	

	public static final JSONObject getJSONObject(JSONObject obj, String key) {
		JSONObject result = null;
		try {
			if (obj != null) {
				// JSON null and a missing key both give null, since isNull covers both; a value of
				// another type also gives null.
				Object resultObj = obj.isNull(key) ? null : obj.get(key);
				if (resultObj != null && resultObj instanceof JSONObject) {
					result = (JSONObject) resultObj;
				}
			}
		} catch (JSONException e) {
			LogUtil.logVerbose(TAG + " - getJSONObject error", e.toString());
		}
		return result;
	}

	public static final String getJsonString(JSONObject obj, String key) {
		String result = null;
		try {
			if (obj != null) {
				Object resultObj = obj.isNull(key) ? null : obj.get(key);
				if (resultObj != null) {
					// Only String and Integer values are accepted. Long, Double and Boolean values
					// give null.
					if(resultObj instanceof String || resultObj instanceof Integer) {
						result = String.valueOf(resultObj);		
					} 
				}
			}
		} catch (JSONException e) {
			LogUtil.logVerbose(TAG + " - getJsonString error", e.toString());
		}
		return result;
	}

	public static final int getJSONInt(JSONObject obj, String key) {
		// -1 is the default, so a stored -1 cannot be told apart from a missing key or a
		// non-integer value.
		int result = -1;
		try {
			if (obj != null) {
				Object resultObj = obj.isNull(key) ? null : obj.get(key);
				if (resultObj != null && resultObj instanceof Integer) {
					result = (Integer) resultObj;
				}
			}
		} catch (JSONException e) {
			LogUtil.logVerbose(TAG + " - getJSONInt error", e.toString());
		}
		return result;
	}

	public static long getJSONLong(JSONObject obj, String key) {
		long result = 0;
		try {
			if (obj != null) {
				Object resultObj = obj.isNull(key) ? null : obj.get(key);
				// Accepts Long or Integer values; a Double or a numeric string gives 0.
				if (resultObj != null && (resultObj instanceof Long || resultObj instanceof Integer)) {
					result = ((Number) resultObj).longValue();
				}
			}
		} catch (JSONException e) {
			LogUtil.logVerbose(TAG + " - getJSONLong error", e.toString());
		}
		return result;
	}

	public static final JSONArray getJSONArray(JSONObject obj, String key) {
		JSONArray result = null;
		try {
			if (obj != null) {
				Object resultObj = obj.isNull(key) ? null : obj.get(key);
				// Returns the stored array itself, not a copy, and null when the value is missing
				// or of another type.
				if (resultObj != null && resultObj instanceof JSONArray) {
					result = (JSONArray) resultObj;
				}
			}
		} catch (JSONException e) {
			LogUtil.logVerbose(TAG + " - getJSONArray error", e.toString());
		}
		return result;
	}

	public static String getDeviceinfo(Context context) throws JSONException {
		// In the org.json API, putting a null value removes the key, so any identifier that comes
		// back null is simply left out of the JSON.
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("version", "1.0.0");
		jsonObj.put("phonetype", "android");
		jsonObj.put("mobile", GetMachineid());
		jsonObj.put("imsi", VellaniaUtils.getImsi(context));
		jsonObj.put("imei", AppSettingStore.getInstance(context).getImei());
		jsonObj.put("phonenumber", VellaniaUtils.getPhoneNumber(context));
		return jsonObj.toString();
	}

	public static final int getShareImageMax() {
		return FRIENDOUSHAREIMAGEMAXCOUNT;
	}

	public static boolean iSResponseNeedDecompress(HttpResponse response) {
		boolean isGzip = false;
		if (response != null) {
			HttpEntity entity = response.getEntity();
			Header contentType = entity.getContentType();
			HeaderElement[] headerElems = contentType.getElements();
			// Only the first content-type element is checked. "application/octet-stream" marks the
			// body for zlib decompression; every other type leaves it as it is.
			if (headerElems != null && headerElems.length > 0) {
				String name = headerElems[0].toString();
				if (name.equals("application/octet-stream")) {
					isGzip = true;
				} else if (name.equals("text/javascript")) {
					isGzip = false;
				}
			}
		}
		return isGzip;
	}

	static byte[] posterrordata(String url, byte[] byPostData, String contentType) throws IOException {
		byte[] result = null;
		if (url != null) {
			try {
				HttpClient httpClient = HttpUtils.getHttpClient();
				// The Content-Type header is set only when one is given.
				HttpPost request = new HttpPost(url);
				ByteArrayEntity bae = new ByteArrayEntity(byPostData);
				request.setEntity(bae);
				if (contentType != null) {
					request.setHeader("Content-Type", contentType);
				}
				HttpResponse response = httpClient.execute(request);
				// Only a 200 response gives a body; any other status returns null without
				// throwing.
				if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toByteArray(response.getEntity());
					if (CommonClass.iSResponseNeedDecompress(response)) {
						result = decompress(result);
					}
				}
			} catch (Exception e) {
				// The failure is reported before being rethrown; the report is sent only when
				// hostdebug is true.
				CommonClass.uploadHttpError(url, "httppost");
				throw e;
			}
		}
		return result;
	}

	public static void uploadHttpError(String url, String strType) {
		if (hostdebug) {
			// The report runs on its own named thread, so the caller is not blocked.
			Thread thread = new HttpErrorUploadThread(strType, url);
			thread.setName("error post thread");
			thread.start();
		}
	}

	public static String getSelfName(Context pctx) {
		String strAppName = null;
		try {
			String packageName = pctx.getPackageName();
			PackageManager pkMgr = pctx.getPackageManager();
			// Returns the application label, or null when the package lookup fails.
			strAppName = pkMgr.getApplicationLabel(pkMgr.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return strAppName;
	}
	
	// 获取软件显示名称
	public static String getSoftwareName(Context pctx) {
		String strApkPath = null;
		try {
			// Same label as getSelfName, loaded through the PackageInfo's ApplicationInfo; null
			// when the lookup fails.
			PackageInfo packageInfo = pctx.getPackageManager().getPackageInfo(pctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			strApkPath = appInfo.loadLabel(pctx.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.logVerbose(TAG + " - getSoftwareName error", e.toString());
		}
		return strApkPath;
	}
	
	public static void inputstreamtofile(InputStream in, String filePath) {
		try {
			File file = VellaniaUtils.getFile(filePath);
			// createNewFile does nothing when the file already exists; the FileOutputStream then
			// truncates the file.
			file.createNewFile();
			file.setWritable(Boolean.TRUE);
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int byteCount = 0;
				// Copies in 1024-byte chunks until read returns -1. The input stream is left open,
				// so closing it stays with the caller.
				while ((byteCount = in.read(buffer, 0, 1024)) != -1) {// 循环从输入流读取 buffer字节
					out.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
				}
			} finally {
				// The finally block closes the output even when a read or write throws. The error
				// is then only logged by the outer catch.
				out.close();
			}
		} catch (Exception e) {
			LogUtil.logVerbose(TAG + " - inputstreamtofile error", e.toString());
		}
	}
}
