/*
 * Holds process-wide settings as static fields read across the engine: mode flags, the server host
 * and version, user credentials, storage folders, size and count limits, and the address of the
 * push settings page. The storage folder constants are fixed when the class first loads, from the
 * external storage root at that moment.
 */
package com.vellania.engine;

import android.os.Environment;

import com.vellania.core.CommonClass;
import com.vellania.core.SystemHelper;

public class EngineConfig {

	public static boolean debugMode = true;

	public static boolean syncEnabled = true;

	public static boolean featureEnabled = true;

	public static boolean betaMode = false;

	public static boolean loggingEnabled = false;

	public static boolean offlineMode = false;

	public static String serverHost = "203.0.113.10";

	public static int serverVersion = 1;

	public static String userId = null;

	public static String userToken = null;

	public static String libraryName = "friendoulib";

	public static String pushBroadcastAction = "apnsbroadcast";

	public static String clearNotificationAction = "apnsbroadcast_clear_notification";

	/**
	 * Read once at class initialization; voiceDir, imageDir, debugDir and cacheDir each add a
	 * subfolder ending in a slash, so callers can append a file name directly.
	 */
	private static final String externalStorageRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public static final String voiceDir = externalStorageRoot + "/vellania/voice/";

	public static final String imageDir = externalStorageRoot + "/vellania/image/";

	public static final String debugDir = externalStorageRoot + "/vellania/debug/";

	public static final String cacheDir = externalStorageRoot + "/vellania/cache/";

	/**
	 * Built from SystemHelper's storage path instead of external storage, and also ends in a
	 * slash.
	 */
	public static final String appDataDir = SystemHelper.getStoragePath() + "/";

	/**
	 * Seven days in milliseconds.
	 */
	public static long cacheMaxAgeMillis = 604800000;

	public static int maxItemsPerPage = 100;

	public static int maxRetryCount = 15;

	public static int maxTextLength = 500;

	public static int minPasswordLength = 6;

	public static int maxTagCount = 16;

	public static int maxImageCount = 8;

	/**
	 * VellaniaPushSetting.onCreate replaces [fdid] and [fdfrom]. The phone version is appended
	 * when the class loads.
	 */
	public static final String apiUrlTemplate = "http://api.example:81/v2/set/?fdid=[fdid]@@@@&fd_from=[fdfrom]&chatid=&fd_phoneversion="
			+ CommonClass.fd_phoneversion;

	public static int pushTypeFirst = 100001;

	public static int pushTypeSecond = 100002;
}
