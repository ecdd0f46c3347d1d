/*
 * Fetches a URL on a background thread and, when the JSON reply has flag "success", puts data.name
 * into a string resource and shows it in the given TextView. Every "%" in that string becomes the
 * name. Any failure, from the network, JSON parsing or a null name in replace, is only printed and
 * the text stays as it was.
 */
package com.vellania.funchat;

import android.widget.TextView;

import com.vellania.core.CommonClass;

import org.json.JSONObject;

class NameFetchThread extends Thread {
	final FunchatAuth auth;
	private final TextView authNameTextView;
	private final String url;

	NameFetchThread(FunchatAuth funchatauth, String requestUrl, TextView textview)
	{
		super();
		auth = funchatauth;
		url = requestUrl;
		authNameTextView = textview;
	}

	public void run()
	{
		super.run();
		try
		{
			String response = CommonClass.bytes2String(CommonClass.GetDataFromUrl(url));
			if(response != null && response.length() > 0)
			{
				JSONObject jsonobject = new JSONObject(response);
				String flag = CommonClass.getJsonString(jsonobject, "flag");
				if(flag != null && flag.equals("success"))
				{
					String name = CommonClass.getJsonString(CommonClass.getJSONObject(jsonobject, "data"), "name");
					final String text = auth.getString(0x7f0c00b4).replace("%", name);
					// views may only be touched on the UI thread
					authNameTextView.post(new Runnable() {
						public void run()
						{
							authNameTextView.setText(text);
						}
					});
				}
			}
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
