/*
 * Carries a request from another app through the launch: handleIntent saves the intent's action
 * and keys as a JSON string in AppSettingStore, and routeSdkRequest later reads that string back
 * to open the auth, profile or chat screen, or the message center otherwise. The broadcast helpers
 * report success, cancel or failure under the sdkAction action, and sendCancelIfAuth sends the
 * cancel only when the saved action is auth. appKey is static state shared by handleIntent and
 * clearSession.
 */
package com.vellania.funchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.setting.AppSettingStore;
import com.vellania.socket.chatmodel.ChatMainView;
import com.vellania.stats.Statistics;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FunchatSdk
{
	static String sdkAction = "com.vellania.funchat.sdk";
	public static String closeActivityAction = "closeactivity";
	public static String closeOtherActivityAction = "closeotheractivity";
	public static boolean resultSent = false;
	public static String appKey = null;

	public static void handleIntent(Activity m)
	{
		// Clearing first means a launch without an action leaves no saved config, so
		// routeSdkRequest falls back to the message center.
		AppSettingStore.getInstance(m).setSdkConfig((String) null);
		Intent i = m.getIntent();
		if(i != null)
		{
			String ac = i.getAction();
			appKey = i.getStringExtra("appkey");
			String uk = i.getStringExtra("userkey");
			String ap = i.getStringExtra("apppackage");

			// Only a non-empty action is saved; a missing extra gives put a null value, which
			// org.json treats as removing that key.
			if(ac != null && ac.length() > 0)
			{
				JSONObject jo;
				try
				{
					jo = new JSONObject();
					jo.put("appkey", appKey);
					jo.put("userkey", uk);
					jo.put("action", ac);
					jo.put("apppackage", ap);
					AppSettingStore.getInstance(m).setSdkConfig(jo.toString());
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public static void clearSession(Context c)
	{
		appKey = null;
		VellaniaUtils.stopPushAndClear(c);
	}

	public static void sendFailBroadcast(Context c, int code)
	{
		Intent i = new Intent();
		i.setAction(sdkAction);
		i.putExtra("result", "fail");
		i.putExtra("errorcode", code);
		c.sendBroadcast(i);
	}

	public static void routeSdkRequest(Context m, String action)
	{
		// An ACTION_SEND request opens no screen here, but statistics are still started below.
		if(action != null && action.equals(Intent.ACTION_SEND))
		{
			// A send intent is not routed to another screen
		}
		else
		{
			boolean handled = false;

			String js = AppSettingStore.getInstance(m).getSdkConfig();
			if(js != null && js.length() > 0)
			{
				JSONObject jo;

				try
				{
					jo = new JSONObject(js);
					String act = VellaniaUtils.getJsonString(jo, "action");
					String ak = VellaniaUtils.getJsonString(jo, "appkey");
					String uk = VellaniaUtils.getJsonString(jo, "userkey");
					String ap = VellaniaUtils.getJsonString(jo, "apppackage");
					// Example: saved action "profile" with userkey u opens the user page for u
					// with myhomepage false; an unknown action or a parse failure leaves handled
					// false.
					if(act != null)
					{
						if(act.equals("auth"))
						{
							Intent i = new Intent(m, FunchatAuth.class);
							i.putExtra("authappkey", ak);
							i.putExtra("apppackage", ap);
							i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							m.startActivity(i);
							handled = true;
						}
						else if(act.equals("profile"))
						{
							Intent i = new Intent(m, VellaniaUserMainInfo.class);
							i.putExtra("myhomepage", false);
							i.putExtra("fdid", uk);
							i.putExtra("fromappkey", ak);
							i.putExtra("apppackage", ap);
							i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							m.startActivity(i);
							handled = true;
						}
						else if(act.equals("chat"))
						{
							Intent i = new Intent(m, ChatMainView.class);
							i.putExtra("fdid", uk);
							i.putExtra("fromappkey", ak);
							i.putExtra("apppackage", ap);
							i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							m.startActivity(i);
							handled = true;
						}
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}

			// Any unhandled request, including one with no saved config, brings the message center
			// forward with the extra closeother set to 1.
			if(!handled)
			{
				Intent i = new Intent(m, VellaniaMessageCenterForFragment.class);
				i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				i.putExtra("closeother", 1);
				m.startActivity(i);
			}
		}

		// Statistics start on every path; before an account is loaded the user id sent is the
		// literal not_init_app.
		String uid;
		if(AppConfig.account != null)
			uid = AppConfig.account.fdid;
		else
			uid = "not_init_app";
		Statistics.getInstance(m).start(uid, AppConfig.defaultSetting,
				AppConfig.currentToken);
	}

	public static void sendCancelBroadcast(Context c)
	{
		Intent i = new Intent();
		i.setAction(sdkAction);
		i.putExtra("result", "cancel");
		c.sendBroadcast(i);
	}

	public static void sendSuccessBroadcast(Context c, String ui, String ap)
	{
		Intent i = new Intent();
		i.setAction(sdkAction);
		i.putExtra("result", "success");
		i.putExtra("userinfo", ui);
		// Only the success broadcast is limited to the calling app's package, and only when one
		// was saved; fail and cancel broadcasts carry no package.
		if(ap != null && ap.length() > 0)
			i.setPackage(ap);
		c.sendBroadcast(i);
	}

	public static void sendCancelIfAuth(Context c)
	{
		String js = AppSettingStore.getInstance(c).getSdkConfig();
		if(js != null && js.length() > 0)
		{
			JSONObject jo;
			try
			{
				jo = new JSONObject(js);
				String act = VellaniaUtils.getJsonString(jo, "action");
				if(act != null && act.equals("auth"))
				{
					Intent i = new Intent();
					i.setAction(sdkAction);
					i.putExtra("result", "cancel");
					c.sendBroadcast(i);
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
}
