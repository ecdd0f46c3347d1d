/*
 * Builds the upload URLs and shared query string for the statistics service, and the JSON shape of
 * one behavior record. initSession must run before either URL getter, because both append the
 * query string it stores after their fixed endpoint. That string holds device, app and user fields
 * plus a session key. The device id is computed once and then cached in a static field.
 */
package com.vellania.stats;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.vellania.core.CommonClass;
import com.vellania.util.HttpUtils;

import java.security.SecureRandom;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP RESTFul API并将传递的参数组合成一个URL，作为数据分析服务接口
 * 
 */

public class StatApi {
	/**
	 * Read only once, during static initialization of the fields below, so setting it later does
	 * not change the URLs already built.
	 */
	public static boolean debugMode = false;

	// base url
	static String testPrefix = debugMode ? "test." : "";
	static String testPortSuffix = debugMode ? ":81" : "";
	static String apiVersion = "v2";

	private static String baseUrl = 
	"http://" + testPrefix + "stats.example" + testPortSuffix + "/" + apiVersion;
	
	private static String errorUploadUrl = baseUrl + "/index.php?c=ApiError::upload";
	
	private static String behaviorUploadUrl = baseUrl + "/index.php?c=ApiBehavior::upload";

	/**
	 * Maps a role name to the number sent as type: "client" gives 2, "server" gives 3, anything
	 * else gives 1. A null role throws NullPointerException.
	 */
	private static int roleCode(String role) {
		int roleCode = 1;
		if (role.equals(clientRole))
			roleCode = 2;
		else if (role.equals(serverRole))
			roleCode = 3;
		return roleCode;
	}
	
	private static String sessionParams = null;
	public static String unknownValue = "unknow";
	public static String clientRole = "client";
	public static String serverRole = "server";
	static String cachedImei = null;
	private static final SecureRandom nonceRandom = new SecureRandom();

	
	public static String getBehaviorUploadUrl()
	{ 
		return behaviorUploadUrl + sessionParams;
	}
	public static String getErrorUploadUrl(String roleCode, int time) {

		return errorUploadUrl + sessionParams + "&type=" + roleCode(roleCode)
				+ "&happenTime=" + time;
	}
    
	/**
	 * A JSONException is only printed, so the caller still gets the object with the keys put
	 * before it. A null referer or ext leaves that key out.
	 */
	public static JSONObject buildBehaviorJson(int happenTime, 
            String referer, int clickTag, int stayTime, String ext)
	{
        JSONObject json = new JSONObject();
        
        try {
			json.put("happenTime", happenTime);
	        json.put("referer", referer);
	        json.put("clickTag", clickTag);
	        json.put("stayTime", stayTime);
	        json.put("ext",ext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		return json;
	}
	
	public static void initSession(Context context, String userId, String channelId, String appId) {
		String deviceId = getDeviceId2(context);
		
		// The session key input joins the device id, the current time in seconds and a random
		// number from 0 to 9999, so repeated calls usually yield different keys.
		String signatureText = deviceId + (currentTimeMillis() / 1000)
				+ randomNonce();
		String signatrue = CommonClass.String2Md5(signatureText);
		StringBuffer buffer = new StringBuffer();
		// Each parameter starts with "&" because it is appended after the "?c=" route in the
		// endpoint URLs. The device id, model and OS version are URL-encoded, while the app id,
		// channel id and user id are inserted as given.
		buffer.append("&fd_deviceOs=4");
		buffer.append("&fd_imei=" + HttpUtils.urlEncode(deviceId));
		buffer.append("&fd_deviceModel=" + HttpUtils.urlEncode(Build.MODEL));
		buffer.append("&fd_deviceOsVersion=" + HttpUtils.urlEncode(Build.VERSION.RELEASE));
		buffer.append("&fd_appid=" + appId);
		buffer.append("&fd_appVersion=" + getVersionCode(context));
		buffer.append("&fd_channelId=" + channelId);
		buffer.append("&fd_userid=" + userId);
		buffer.append("&fd_sessionKey=" + signatrue);
		sessionParams = buffer.toString();
	}

	public static long currentTimeMillis() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTimeInMillis();
	}

	/**
	 * Builds "imei:" followed by the IMEI and the Wi-Fi MAC address with no separator, only while
	 * the cache is null or empty.
	 */
	public static String getDeviceId2(Context c) {
		if (cachedImei == null || cachedImei.length() == 0)
			cachedImei = "imei:" + getImei(c)
					+ ((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		return cachedImei;
	}

	public static String getImei(Context c) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			imei = "1234567890123456789";
		}
		return imei;
	}

	/**
	 * Returns -1 when the package manager cannot find this app's own package.
	 */
	public static int getVersionCode(Context c) {
		int appVersionCode = -1;
		PackageInfo packageInfo;
		try {
			packageInfo = c.getPackageManager().getPackageInfo(
					c.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			appVersionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionCode;
	}

	public static int randomNonce() {
		return nonceRandom.nextInt(10000);
	}
}
