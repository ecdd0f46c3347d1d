/*
 * Static fields shared across the whole process: the current account, a token, an enabled flag and
 * a default setting.
 */
package com.vellania.util;

import com.vellania.account.Account;

public class AppConfig {
	public static Account account = null;
	public static String currentToken = null;
	public static boolean enabled = false;
	public static String defaultSetting = "1";
}
