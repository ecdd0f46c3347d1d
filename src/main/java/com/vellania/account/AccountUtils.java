/*
 * Static helpers for app start-up, push start-up and account-name input checks. initApp copies the
 * saved account into AppConfig, seeds one message for FunChatType.SHARE_ID, records the screen
 * size and cancels three notifications. The other methods validate usernames, detect characters
 * that take more than one UTF-8 byte, and attach WhitespaceInputFilter to an EditText, which in
 * turn relies on hasMultiByteChars.
 */
package com.vellania.account;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.vellania.core.CommonClass;
import com.vellania.engine.MessageCenter;
import com.vellania.funchat.FunChatType;
import com.vellania.socket.pushmodel.AndroidPushNoticicationService;
import com.vellania.socket.pushmodel.PushClient;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class AccountUtils {
	static AccountUtils instance = null;
	public static int MODE_ONE = 1;
	public static int MODE_THREE = 3;
	public static int MODE_TWO = 2;

	public static void initApp(Context context) {
		AppConfig.account = AccountManager2.getInstance(context).loadAccount();
		AppConfig.currentToken = "YOUR_APP_KEY";
		// enabled is only ever set to true here and never reset, so when no account is saved it
		// keeps whatever value it already had.
		if (AppConfig.account != null) {
			AppConfig.enabled = true;
		}
		
		// Seeds the SHARE_ID entry just once: the save is skipped whenever MessageCenter already
		// holds a message for that id.
		if (!MessageCenter.getInstance(context).hasMessage(context, FunChatType.SHARE_ID)) {
			MessageCenter.getInstance(context).saveMessage(context, FunChatType.SHARE_ID, null, context.getString(2131494030), null, -1, VellaniaUtils.currentTimeMillis(), 0, null);
		}

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		CommonClass.mScreenWidth = dm.widthPixels;
		CommonClass.mScreenHeight = dm.heightPixels;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(19850914);
		notificationManager.cancel(19850915);
		notificationManager.cancel(19850916);
	}

	/**
	 * matches() must cover the whole string, so only 6 to 32 ASCII letters, digits or underscores
	 * pass. "abc_12" is accepted; "abc12" (5 chars) and "abc-12" are not.
	 */
	public static boolean isValidUsername(String account) {
		return Pattern.compile("[a-zA-Z0-9_]{6,32}$").matcher(account).matches();
	}

	public static void setNameFilter(EditText et) {
		et.setFilters(new InputFilter[] { new WhitespaceInputFilter() });
	}

	/**
	 * Starts the push service first, then calls start2 on the shared PushClient.
	 */
	public static void startPushService(Context context) {
		context.startService(new Intent(context, AndroidPushNoticicationService.class));
		PushClient.getInstance(context).start2();
	}

	/**
	 * In UTF-8 each ASCII character is one byte, so a character outside ASCII makes the counts
	 * differ: "ab" gives 2 vs 2 (false), "aé" gives 3 vs 2 (true). Returns false if the encoding
	 * is unavailable.
	 */
	public static boolean hasMultiByteChars(String account) {
		boolean flag = false;
		try {
			flag = account.getBytes("UTF-8").length != account.length();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return flag;
	}
}
