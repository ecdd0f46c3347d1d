/*
 * Reads the device's line-1 number. getInstance lazily creates one shared instance from the first
 * context passed and ignores later contexts. A null number, or one without a leading "+", is
 * returned unchanged. A "+" number is kept, with "+86" removed, when the subscriber id starts with
 * "460". It is returned as is when the subscriber id is null, and becomes null for any other
 * subscriber id.
 */
package com.vellania.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneNumberHelper {
	private String subscriberId;
	private TelephonyManager telephonyManager;

	static PhoneNumberHelper instance = null;

	public PhoneNumberHelper(Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}
	public static PhoneNumberHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneNumberHelper(context);
		}
		return instance;
	}
	public String getPhoneNumber() {
		String phoneNumber = telephonyManager.getLine1Number();
		
		if (phoneNumber != null) {
			if (phoneNumber.startsWith("+")) {
				subscriberId = telephonyManager.getSubscriberId();
				if (subscriberId != null) {
					// 460 is China's mobile country code
					if (subscriberId.startsWith("460")) { 
						phoneNumber = phoneNumber.replace("+86","");
					} else {
						phoneNumber = null;
					}
				}
			}
		}
		return phoneNumber;
	}
}
