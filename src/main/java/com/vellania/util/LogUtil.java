/*
 * Logging front end in which only logError writes, to Android's error log under the tag BRAND-tag;
 * the other three methods discard their input.
 */
package com.vellania.util;

import android.os.Build;
import android.util.Log;

public class LogUtil {
	public static void logVerbose(String tag, String log) {
	}

	public static void logInfo(String tag, String log) {
	}

	public static void logWarn(String tag, String log) {
	}

	public static void logError(String tag, String log) {
		Log.e(Build.BRAND + "-" + tag, log);
	}
}
