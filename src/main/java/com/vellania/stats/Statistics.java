/*
 * Collects analytics for an app: it stores error reports and behavior records through
 * StatisticsManager and sends them with Uploader, whose callbacks delete or flag what was sent.
 * start should run first, since it sets up the session in StatApi, uploads one stored crash and
 * sends an install record on first launch. reportError builds a text report of network, phone and
 * device details and only stores it. cacheBehavior stores records and flushes them as one upload
 * once the stored count reaches uploadThreshold.
 */
package com.vellania.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.vellania.statistics.CrashInfo;
import com.vellania.statistics.StatisticsManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @类说明 上报错误信息 和 用户行为信息
 */
public class Statistics {

	final String tag = "AppStatisticsSDK"; 

	private Map<String, String> deviceInfo;
	Context context = null;

	/**
	 * Count of stored behavior records at or above which cacheBehavior calls flushCache.
	 */
	int uploadThreshold = 20;

	/**
	 * Created by the first getInstance call with that call's Context; later calls return it and
	 * ignore their argument.
	 */
	static Statistics  instance = null;
	
    /**
     * Text of the last stored error; reportError skips an error equal to it, so only repeats in a
     * row are dropped.
     */
    String lastError = null;
    
    

	public static Statistics getInstance(Context c) {
		if (instance == null)
			instance = new Statistics(c);
		return instance;
	}

	public Statistics(Context context) {
		deviceInfo = new HashMap<String, String>();
		this.context = context;
	}
	
    /**
     * Closes all three process streams, ignoring close failures, and then destroys the process.
     */
    private static void releaseProcess(Process p) {
       if (p == null)
    	   return;
       try {
    	   p.getOutputStream().close();
    	   p.getInputStream().close();
    	   p.getErrorStream().close();
       } catch (Exception e) {
       }
       p.destroy();
    }

    /**
     * Runs "getprop net.dns1" and returns its stdout on exit status 0, its stderr otherwise, or
     * the exception text if running it fails.
     */
    private String getDnsServer() {
       Process p = null;
       try{
       	   p = Runtime.getRuntime().exec("getprop net.dns1"); 
       	   StringBuffer stdInput = new StringBuffer();
    	   StringBuffer errInput = new StringBuffer();
    	   BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
    	    String tmp;
    	    while((tmp = br.readLine()) != null){
    	    	stdInput.append(tmp).append("\n");
    	    }
    	    
    	    BufferedReader br2 = new BufferedReader(new InputStreamReader(p.getErrorStream()));
    	    
    	    while((tmp = br2.readLine()) != null){
    	    	errInput.append(tmp).append("\n");
    	    }
    	    
    	    return p.waitFor() != 0 ? errInput.toString() : stdInput.toString();
       } catch(Exception e)
       {
    	   return e.toString();
       } finally {
    	   releaseProcess(p);
       }
       
    }
    
    /**
     * Only mobile and Wi-Fi get their own label; no active network, or any other network type,
     * gives "CONNECTTYPE_NONE".
     */
    public static String getConnectType(Context c)
    {
    	
        ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
        String connectType = "CONNECTTYPE_NONE";
        NetworkInfo net = cm.getActiveNetworkInfo();
        
        if(net != null )
        {
        	int nType = net.getType();
        	if(nType == ConnectivityManager.TYPE_MOBILE)
        		connectType = "CONNECTTYPE_MOBILE";
        	else if(nType == ConnectivityManager.TYPE_WIFI)
        		connectType = "CONNECTTYPE_WIFI";
        	else
        		connectType = "CONNECTTYPE_NONE";
        }
		return connectType; 
    }

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx 应用上下文
	 */
	private void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				// deviceInfo is kept across calls, so each report overwrites same-named keys
				// instead of starting from an empty map.
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (Exception e) {
			Log.e(tag, "an error occured when collect package info", e);
		}

		// Each declared field of Build is read with a null target, so static fields give their
		// value. A field that throws, such as one holding null, is logged and skipped without
		// stopping the loop.
		Field[] fields = Build.class.getDeclaredFields();// 获取系统的一些类的信息，用反射来获取信息

		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
				Log.d(tag, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e(tag, "an error occured when collect crash info", e);
			}
		}
	}
	
	/**
	 * Returns true until FirstRunCallback writes false for "first" after a successful upload.
	 */
	private boolean isFirstLaunch()
	{
		SharedPreferences sp = context.getSharedPreferences("configs", Context.MODE_PRIVATE);	
		
		return sp.getBoolean("first", true);
	}
	
	/**
	 * Runs "ip address" and returns its output as getDnsServer does: stdout on exit status 0,
	 * stderr otherwise, or the exception text.
	 */
	public String getIpAddress()
	{
		Process p = null;
		try{
	       	   p = Runtime.getRuntime().exec("ip address"); 
	       	   StringBuffer stdInput = new StringBuffer();
	    	   StringBuffer errInput = new StringBuffer();
	    	   BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
	    	    String tmp;
	    	    while((tmp = br.readLine()) != null){
	    	    	stdInput.append(tmp).append("\n");
	    	    }
	    	    
	    	    BufferedReader br2 = new BufferedReader(new InputStreamReader(p.getErrorStream()));
	    	    
	    	    while((tmp = br2.readLine()) != null){
	    	    	errInput.append(tmp).append("\n");
	    	    }
	    	    
	    	    return p.waitFor() != 0 ? errInput.toString() : stdInput.toString();
	       } catch(Exception e)
	       {
	    	   return e.toString();
	       } finally {
	    	   releaseProcess(p);
	       }
	}
	

	/**
	 * Uploads a single behavior record directly, bypassing the cache, and only while the
	 * first-launch flag is set.
	 */
	public void reportBehavior(int happenTime, 
            String referer, int clickTag, int stayTime, String ext)
	{
		if(isFirstLaunch())
		{
			JSONObject object = StatApi.buildBehaviorJson(happenTime, referer, clickTag, stayTime, ext);
			if(object != null)
				Uploader.getInstance().uploadBehavior( object.toString(), new FirstRunCallback(this) );
		}
	}
	
	public void reportError(String type, int happenTime, String info)
	{
    	// Skips null info and info equal to the previously stored error.
    	if(info != null && !info.equals(lastError))
    	{
    		lastError = null;
    		lastError = info;
    		
			StringBuffer sb = new StringBuffer() ;
			sb.append("ErrorInfo>>>>>>\n" + info);
			sb.append("\n========================");
			 
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			int networkType = telephonyManager.getNetworkType();
			String networkTypeString;
			switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				networkTypeString = "NETWORK_TYPE_GPRS";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				networkTypeString = "NETWORK_TYPE_EDGE";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				networkTypeString = "NETWORK_TYPE_UMTS";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				networkTypeString = "NETWORK_TYPE_HSDPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				networkTypeString = "NETWORK_TYPE_HSUPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				networkTypeString = "NETWORK_TYPE_HSPA";
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				networkTypeString = "NETWORK_TYPE_CDMA";
				break;
			// EVDO_0, EVDO_A and 1xRTT are matched here with if tests; a value matched by neither
			// the cases nor these tests is labelled unknown.
			default:
				if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0)
					networkTypeString = "NETWORK_TYPE_EVDO_0";
				else if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_A)
					networkTypeString = "NETWORK_TYPE_EVDO_A";
				else if (networkType == TelephonyManager.NETWORK_TYPE_1xRTT)
					networkTypeString = "NETWORK_TYPE_1xRTT";
				else
					networkTypeString = "NETWORK_TYPE_UNKNOWN";
				break;
			}
			sb.append("\nNetworkType>>>>>>"+networkTypeString);
			
			// This default label is kept when the phone type matches none of the four tests.
			String phoneTypeString = "NETWORK_TYPE_UNKNOWN";
			int phoneType = telephonyManager.getPhoneType();
			if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
				phoneTypeString = "PHONE_TYPE_CDMA_Phone radio is CDMA. ";
			} else if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
				phoneTypeString = "PHONE_TYPE_GSM_Phone radio is GSM. ";
			} else if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
				phoneTypeString = "PHONE_TYPE_NONE_No phone radio. ";
			} else if (phoneType == TelephonyManager.PHONE_TYPE_SIP) {
				phoneTypeString = "PHONE_TYPE_SIP_Phone is via SIP. ";
			}
			sb.append("\nPhoneType>>>>>>"+phoneTypeString);
			
			
			if(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				sb.append("\nOperatorName>>>>>>"+telephonyManager.getSimOperatorName());
			}else{
				sb.append("\nOperatorName>>>>>> no sim card");
			}
			
			sb.append("\nConnectType>>>>>>" + getConnectType(context));
			sb.append("\n ip address>>>>>>\n "+getIpAddress());
			String macAddress = getMacAddress2(context);
			sb.append("\n MAC>>>>>>"+macAddress);
			sb.append("\n getprop net.dns1>>>>>>"+getDnsServer());
			
			// Device info is refreshed for each report and appended as key=value lines in HashMap
			// iteration order, which is not fixed.
			collectDeviceInfo(context);
			StringBuffer sb2 = new StringBuffer();
			for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				sb2.append(key + "=" + value + "\n");
			}
			sb.append("\n========================");
			sb.append("\n Device Info>>>>>>\n" + sb2.toString());
			
	        // The report is only stored here; start uploads a stored crash on a later call.
	        StatisticsManager.getInstance(context).insertCrashInfo(sb.toString(), happenTime, type);
    	}
	}
	public void start(String userId, String channelId, String appId)
	{ 
		StatApi.initSession(context, userId, channelId, appId);
		// At most one stored crash is fetched and sent per start call; ErrorUploadCallback deletes
		// it after the server accepts it.
		if(StatisticsManager.getInstance(context).getCrashInfoCount() > 0)
		{
			CrashInfo info = StatisticsManager.getInstance(context).getCrashInfo();
			
			if(info != null)
				Uploader.getInstance().uploadError(info.crashType, info.crashTime, info.crashInfo, new ErrorUploadCallback(this,info));
		}
		
		// The install record uses the current time in whole seconds, referer "Install", clickTag
		// -1, stayTime 0 and no ext.
		reportBehavior( (int)(StatApi.currentTimeMillis()/1000), "Install", -1, 0, null );
	}
	
	/**
	 * Returns the MAC address that WifiManager reports for the current Wi-Fi connection.
	 */
	public String getMacAddress2(Context c) {
		WifiManager wifi = (WifiManager) c
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	public void flushCache()
	{
		// All stored behaviors go out as one string in a single upload; CacheFlushCallback clears
		// them only on success, so a failed flush keeps them.
		String behaviors = StatisticsManager.getInstance(context).getBehaviors();
		Uploader.getInstance().uploadBehavior( behaviors, new CacheFlushCallback(this) );
	}
	
	public void cacheBehavior(int happenTime, String referer, int clickTag, int stayTime, String ext)
	{
		JSONObject behaviorJson = StatApi.buildBehaviorJson(happenTime, referer, clickTag, stayTime, ext);
		StatisticsManager.getInstance(context).insertBehavior(behaviorJson.toString());
		
		// Example: with 19 stored and a threshold of 20, the next insert makes 20 and triggers a
		// flush; while that flush has not cleared the store, each later insert triggers another.
		if(StatisticsManager.getInstance(context).getBehaviorCount() >= uploadThreshold)
		{
			flushCache();
		}
	}


}
