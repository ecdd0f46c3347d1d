/*
 * Background thread that downloads one app-info JSON reply and stores it through its
 * SoftwareInfoDao. run fetches the URL and parses the reply only when it is non-empty. Only when
 * its flag field equals "success" does it read data.name, data.appkey, data.android.url and
 * data.android.appcode and pass them to save.
 */
package com.vellania.engine;

import com.vellania.core.CommonClass;

import org.json.JSONObject;

class SoftwareInfoFetcher extends Thread {
	private final String url;
	final SoftwareInfoDao owner;

	SoftwareInfoFetcher(SoftwareInfoDao owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void run() {
		super.run();
		try {
			byte[] data = CommonClass.GetDataFromUrl(this.url);
			String sResult = CommonClass.bytes2String(data);
			if ((sResult != null) && (sResult.length() > 0)) {
				JSONObject jsonObj = new JSONObject(sResult);
				String flag = CommonClass.getJsonString(jsonObj, "flag");
				if ((flag != null) && (flag.equals("success"))) {
					JSONObject dataObj = CommonClass.getJSONObject(jsonObj,
							"data");
					String name = CommonClass.getJsonString(dataObj, "name");
					String appkey = CommonClass.getJsonString(dataObj, "appkey");
					JSONObject androidObj = CommonClass.getJSONObject(dataObj,
							"android");
					String downloadUrl = CommonClass.getJsonString(androidObj,
							"url");
					String packageName = CommonClass.getJsonString(androidObj,
							"appcode");
					// The row is keyed by the reply's appkey, with the name, download URL and
					// appcode as package name.
					this.owner.save(appkey, downloadUrl, name, packageName);
				}
			}
		} catch (Exception ex) {
			// Any network or JSON failure is printed and dropped, so nothing is saved and a later
			// getSoftwareInfo call requests again.
			ex.printStackTrace();
		}
	}
}
